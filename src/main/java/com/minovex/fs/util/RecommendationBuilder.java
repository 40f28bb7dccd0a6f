package com.minovex.fs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.minovex.fs.data.providers.SuggestionsProvider;

import dkc.video.fsbox.R;

/**
 * Setters chain, and show() builds and posts a notification from the current values. It can be
 * called repeatedly.
 */
public class RecommendationBuilder {

	private NotificationManager notificationManager;
	private int notificationId;
	private Context context;
	private int priority;
	private String title;
	private String description;
	private String imageUri;
	private String movieId;
	private int smallIcon;
	private PendingIntent contentIntent;

	/**
	 * The poster is decoded to this size for the card's large icon.
	 */
	private static int cardWidth = 480;
	private static int cardHeight = 684;

	/**
	 * The default constructor
	 *
	 * @param context the context to use
	 */
	public RecommendationBuilder(final Context context) {
		this.context = context;
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Sets the ID of the notification
	 *
	 * @param id the notification ID
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setId(int id) {
		this.notificationId = id;
		return this;
	}

	/**
	 * Sets the priority of the notification
	 *
	 * @param priority the priority of the notification
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * Sets the movie title
	 *
	 * @param title the movie title
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setTitle(String title) {

		this.title = title;
		return this;
	}

	/**
	 * Sets the movie description
	 *
	 * @param description the movie description
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setDescription(String description) {

		this.description = description;
		return this;
	}

	/**
	 * Sets the background image to use for the notification card
	 *
	 * @param imageUri the imageUri of the movie background image
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setImageUri(String imageUri) {

		this.imageUri = imageUri;
		return this;
	}

	/**
	 * Sets the movie ID. Used for the background art id
	 *
	 * @param movieId the movie id
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setMovieId(String movieId) {

		this.movieId = movieId;
		return this;
	}

	/**
	 * Sets an intent to launch when the notification is chosen from the
	 * notification drawer.
	 *
	 * @param intent the PendingIntent to launch when the notification is pressed
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setContentIntent(PendingIntent intent) {

		this.contentIntent = intent;
		return this;
	}

	/**
	 * Sets an icon to be displayed in the notification card
	 *
	 * @param icon the icon id
	 * @return this object, so it can be chained
	 */
	public RecommendationBuilder setSmallIcon(int icon) {

		this.smallIcon = icon;
		return this;
	}

	/**
	 * Use to build the notification and display it
	 */
	public Notification show() {
		Log.d(RecommendationBuilder.class.getSimpleName(), "Building notification - " + toString());
		Bundle extras = new Bundle();
		// The background URI is set only when a movie id exists, as BACKDROP_URI followed by the
		// id.
		if (!TextUtils.isEmpty(movieId)) {
			extras.putString(Notification.EXTRA_BACKGROUND_IMAGE_URI, SuggestionsProvider.BACKDROP_URI + movieId);
		}
		
        // Universal Image Loader loads synchronously here, so show() blocks until the image is
        // loaded or fails.
        Bitmap bmp = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.loadImageSync(imageUri, new com.nostra13.universalimageloader.core.assist.ImageSize(cardWidth, cardHeight));

		// Ongoing, so the user cannot swipe it away, and local-only, so it is not bridged to other
		// devices.
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
		.setContentTitle(title)
		.setContentText(description)
		.setPriority(priority)
		.setLocalOnly(true)
		.setOngoing(true)
		.setLargeIcon(bmp)
		.setSmallIcon(smallIcon)
		.setContentIntent(contentIntent)
		.setColor(context.getResources().getColor(R.color.card_background_dark))
		.setCategory("recommendation")
		.setExtras(extras);
		
		final Notification builtNotification = new NotificationCompat.BigPictureStyle(notification).build();
		// Posting again with the same id replaces the earlier card.
		notificationManager.notify(notificationId, builtNotification);
		return builtNotification;
	}

	@Override
	public String toString() {
		return "RecommendationBuilder{" +
				", mId=" + notificationId +
				", mPriority=" + priority +
				", mSmallIcon=" + smallIcon +
				", mTitle='" + title + '\'' +
				", mDescription='" + description + '\'' +
				", mImageUri='" + imageUri + '\'' +
				", mMovieId='" + movieId + '\'' +
				", mIntent=" + contentIntent +
				'}';
	}

	/**
	 * Cancels every notification this app has posted, not only recommendations.
	 */
	public void cancelAll() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}

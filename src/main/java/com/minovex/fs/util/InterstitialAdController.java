/*
 * Gates a full-screen ad by a per-day record in the last_ad_shown preference: day of year, an
 * underscore, then a step suffix. The first showAdIfNeeded call of a day only writes suffix _1. A
 * later call that day displays the ad while the suffix is still _1. The show callbacks then write
 * _2, after which showAdIfNeeded displays nothing more that day. Because only the day of year is
 * stored, the same day number in a later year matches too.
 */
package com.minovex.fs.util;

import android.app.Activity;
import android.text.TextUtils;

import com.minovex.video.utils.PrefsUtils;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.HeyzapAds.OnStatusListener;
import com.heyzap.sdk.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class InterstitialAdController implements OnStatusListener, InterstitialAdListener {
	/**
	 * Held weakly so the controller does not keep a finished activity alive; each use of it checks
	 * for null first.
	 */
	private final WeakReference<Activity> activityRef;
	private MoPubInterstitial mopubInterstitial;

	public InterstitialAdController(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	public void onResume() {
		startHeyzap();
	}

	private void startHeyzap() {
		Activity activity = activityRef.get();
		if (activity != null) {
			HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
		}
	}

	public void destroy() {
		if (mopubInterstitial != null)
			mopubInterstitial.destroy();
	}

	public void showAdIfNeeded() {
		Activity activity = activityRef.get();
		if (activity != null && BannerAdController.shouldShowAds(activity)) {
			String lastRun = PrefsUtils.getString(activity, "last_ad_shown", "");
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// On day 45, a stored 45_1 displays the ad, 45_2 does nothing, and 44_2 or an empty
			// value writes 45_1 without displaying. The underscore keeps day 4 from matching 45_1.
			if (!TextUtils.isEmpty(lastRun) && lastRun.startsWith(Integer.toString(dayOfYear) + "_")) {
				if (lastRun.endsWith("_1")) {
					InterstitialAd.display(activity);
				}
			} else {
				PrefsUtils.putString(activity, "last_ad_shown", Integer.toString(dayOfYear) + "_1");
			}
		}
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		if (interstitial.isReady()) {
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// Records _2 for today before showing, so showAdIfNeeded stops further displays that
			// day.
			PrefsUtils.putString(interstitial.getActivity(), "last_ad_shown", Integer.toString(dayOfYear) + "_2");
			mopubInterstitial.show();
		}
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
	}

	@Override
	public void onAudioStarted() {
	}

	@Override
	public void onAudioFinished() {
	}

	@Override
	public void onAvailable(String tag) {
	}

	@Override
	public void onFailedToFetch(String tag) {
	}

	@Override
	public void onClick(String tag) {
	}

	@Override
	public void onFailedToShow(String tag) {
	}

	@Override
	public void onHide(String tag) {
	}

	@Override
	public void onShow(String tag) {
		Activity activity = activityRef.get();
		if (activity != null) {
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// Marks today as shown with suffix _2, the value showAdIfNeeded treats as done.
			PrefsUtils.putString(activity, "last_ad_shown", Integer.toString(dayOfYear) + "_2");
		}
	}
}

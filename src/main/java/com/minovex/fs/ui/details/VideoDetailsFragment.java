/*
 * Shows the item held by the hosting ItemActivity: names, poster, captioned fields, votes, trailer
 * button, description, a photo strip and a related-items strip, plus ratings that are supplied
 * separately. onViewCreated caches the two strips and the pixel sizes, and onResume reads the
 * details from the activity and binds them all through bindDetails. Ratings come in through
 * setRatings, the saved state or the arguments. They are kept in a field, saved again in
 * onSaveInstanceState, and decide whether the menu item for the rating site is shown. The small
 * listener classes read and write the package-level fields and call the package-level open
 * methods.
 */
package com.minovex.fs.ui.details;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.ui.HorizontalCardLayout;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.activities.RelatedFilms;
import com.minovex.fs.util.LocaleUtils;
import com.minovex.fs.util.UrlUtils;
import com.minovex.fs.util.VideoFileActions;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dkc.video.fsbox.R;
import dkc.video.services.kp.KPRatings;

import java.util.ArrayList;

/**
 * Fragment screen, which shows item details
 */
public class VideoDetailsFragment extends Fragment {

    /**
     * Package-visible so GalleryLayoutListener and RelatedLayoutListener can read the strips and
     * change the widths below.
     */
    HorizontalCardLayout photoCards;
    HorizontalCardLayout relatedVideos;
    /**
     * These start as dimension resources. The layout listeners overwrite them with the stretched
     * width that fills a row.
     */
    int gridItemWidth;
    int photoWidth;
    int gridSpacing = 0;
    /**
     * Stays null until ratings arrive. While null, the menu item for the rating site stays hidden
     * and the rating captions are left untouched.
     */
    private KPRatings ratings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This runs before any view exists, so bindRatings here can only refresh the menu.
        // setCaption skips any view it cannot find.
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoCards = view.findViewById(R.id.photo_cards);
        relatedVideos = view.findViewById(R.id.related_videos);

        // These are re-read on every view creation, which resets any width the layout listeners
        // stretched earlier.
        gridItemWidth = getResources().getDimensionPixelSize(R.dimen.gridItemWidth);
        photoWidth = getResources().getDimensionPixelSize(R.dimen.photo_width);
        gridSpacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateKinopoiskMenuItem(menu);
    }

    private void updateKinopoiskMenuItem(final Menu menu) {
        MenuItem kpItem = menu.findItem(R.id.open_kinopoisk);
        if (kpItem != null) {
            // The item is shown only when a film id exists, because that id is what
            // onOptionsItemSelected opens.
            kpItem.setVisible(ratings != null && !TextUtils.isEmpty(ratings.filmId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.open_kinopoisk:
                // The same check is repeated here because the menu may have been built before the
                // ratings went away.
                if (ratings != null && !TextUtils.isEmpty(ratings.filmId)) {
                    UiUtils.openKinopoisk(ratings.filmId, getActivity());
                }
                // The click counts as handled even when there is no id and nothing opens.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be an ItemActivity, or the cast throws. Binding happens on every resume,
        // so each resume registers new strip listeners.
        final ItemDetails details = ((ItemActivity) getActivity()).getItemDetails();
        if (details != null)
            bindDetails(details);
        // This runs even when ratings is null, so the options menu is still refreshed.
        bindRatings(ratings);
    }

    /**
     * Returns an empty list for null refs, which makes TextUtils.join produce an empty string so
     * the caption is hidden.
     */
    private ArrayList<String> toTitles(final ArrayList<ItemsRef> refs) {
        final ArrayList<String> res = new ArrayList<>();
        if (refs != null) {
            for (ItemsRef ref : refs)
                res.add(localize(ref.toString()));
        }
        return res;
    }

    /**
     * Only the fixed season-status fragment is translated. The rest of the status text is kept
     * exactly as it is.
     */
    private String localizeSeason(final String status) {
        final String srcTxt = "(финал сезона)";
        if (!TextUtils.isEmpty(status) && status.contains(srcTxt))
            return status.replace(srcTxt, localize(srcTxt));
        return status;
    }

    private String localize(final String label) {
        return LocaleUtils.translateLabel(label, getActivity().getApplicationContext());
    }

    /**
     * Public so callers can rebind. Every view looked up by id must exist in the activity, since
     * most binders dereference the result without a null check.
     */
    public void bindDetails(final ItemDetails details) {
        bindName(details);
        bindPoster(details);

        setCaption(R.id.details_category, getString(R.string.caption_category), details.getSubcategory());
        setCaption(R.id.details_quality, getString(R.string.caption_quality), details.getQuality());
        setCaption(R.id.details_country, getString(R.string.caption_country), TextUtils.join(", ", toTitles(details.getCountry())));
        bindGenre(details);
        bindVotes(details);
        bindCrew(details);
        bindStatusAndYear(details);
        bindTrailerButton(details);
        bindDescription(details);
        bindGallery(details);
        // Related items come from the activity, not from details.
        bindRelated(((ItemActivity) getActivity()).getRelatedItems());
    }

    private void bindRelated(final ArrayList<Item> films) {
        // A null or empty list hides the strip and attaches no listeners.
        boolean show = films != null && films.size() > 0;
        relatedVideos.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show)
            return;

        relatedVideos.setTitle(R.string.tab_related_items);
        relatedVideos.setSeeMoreVisibility(true);
        // The grid waits for a global layout pass because the column count depends on the strip's
        // measured width.
        relatedVideos.getViewTreeObserver().addOnGlobalLayoutListener(new RelatedLayoutListener(this, films));
        relatedVideos.setSeeMoreOnClickListener(new RelatedSeeMoreListener(this, films));
    }

    /**
     * Does nothing when the activity has no details yet or the list is empty. The related screen
     * receives both the films and the current item.
     */
    void openRelatedFilms(final ArrayList<Item> films) {
        final ItemDetails details = ((ItemActivity) getActivity()).getItemDetails();
        if (details != null && films.size() > 0) {
            Intent intent = new Intent(getActivity(), RelatedFilms.class);
            intent.putExtra("related", films);
            intent.putExtra("item", details.toItem());
            getActivity().startActivity(intent);
        }
    }

    private void bindGallery(final ItemDetails details) {
        // The gallery appears only with two or more images. A single image is already shown
        // elsewhere.
        boolean show = details.getImages() != null && details.getImages().size() > 1;
        photoCards.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show)
            return;

        photoCards.setTitle(R.string.tab_gallery);
        photoCards.setSeeMoreVisibility(true);
        photoCards.getViewTreeObserver().addOnGlobalLayoutListener(new GalleryLayoutListener(this, details));
        photoCards.setSeeMoreOnClickListener(new GallerySeeMoreListener(this, details));
    }

    private void bindDescription(final ItemDetails details) {
        final TextView txtDescription = getActivity().findViewById(R.id.details_description);
        txtDescription.setText(details.getDescription());
    }

    private void bindGenre(final ItemDetails details) {
        final String genres = TextUtils.join(", ", toTitles(details.getGenre()));
        setCaption(R.id.details_genre, getString(R.string.caption_genre), genres);
    }

    /**
     * Shows "label value" with the label and the value in different text styles, and hides the
     * view if either is empty. Nothing happens if the id is not found in the activity.
     */
    private void setCaption(int resId, final String labelText, final String value) {
        final TextView txt = getActivity().findViewById(resId);
        if (txt != null) {
            final boolean show = !TextUtils.isEmpty(labelText) && !TextUtils.isEmpty(value);
            if (show) {
                final String resultString = String.format(
                        "%s %s",
                        labelText,
                        value
                );

                final SpannableString finalResult = new SpannableString(
                        resultString
                );

                final TextAppearanceSpan captionSpan = new TextAppearanceSpan(
                        getActivity(),
                        R.style.TextAppearance_VideoDetails_Caption
                );
                // For label "Year:" and value "2010" the text is "Year: 2010". The caption style
                // covers 0 to 5, and the value style covers 5 to 10, including the space.
                finalResult.setSpan(captionSpan, 0,
                        labelText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                final TextAppearanceSpan valueSpan = new TextAppearanceSpan(
                        getActivity(),
                        R.style.TextAppearance_VideoDetails
                );

                finalResult.setSpan(valueSpan, labelText.length(),
                        resultString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                txt.setText(finalResult, TextView.BufferType.SPANNABLE);
            }
            // When the view is hidden, its old text is left in place rather than cleared.
            UiUtils.setViewVisibility(txt,
                    show ? View.VISIBLE : View.GONE);
        }
    }

    private void bindVotes(final ItemDetails details) {
        final TextView votesPos = getActivity().findViewById(R.id.txtPosVotes);
        final TextView votesNeg = getActivity().findViewById(R.id.txtNegVotes);
        // A zero count hides its view, but the text is still set below.
        UiUtils.setViewVisibility(votesPos,
                details.getVotesPos() > 0 ? View.VISIBLE : View.GONE);
        UiUtils.setViewVisibility(votesNeg,
                details.getVotesNeg() > 0 ? View.VISIBLE : View.GONE);
        votesPos.setText(Integer.toString(details.getVotesPos()));
        votesNeg.setText(Integer.toString(details.getVotesNeg()));
    }

    private void bindStatusAndYear(final ItemDetails details) {
        final boolean hasStatus =
                !TextUtils.isEmpty(details.getStatus());

        // Emptiness is checked before localizeSeason, and a null status passes through that call
        // unchanged.
        final String status = localizeSeason(details.getStatus());
        setCaption(R.id.details_status, getString(R.string.caption_status), status);

        final String yearDetails;
        // With a status, only the first two years go through the range format string. With years
        // 2010 and 2015 that format gets both values. A single year uses the single-year format,
        // and an empty list gives "" so the caption hides. Without a status, every year is joined
        // with commas.
        if (hasStatus)
            yearDetails = details.getYear().size() > 1 ?
                    String.format(getString(R.string.show_years),
                            details.getYear().get(0), details.getYear().get(1)) : details.getYear().size() == 1 ?
                    String.format(getString(R.string.show_year),
                            details.getYear().get(0)) : "";
        else
            yearDetails = TextUtils.join(", ", details.getYear());

        setCaption(R.id.details_year, getString(R.string.caption_year), yearDetails);
    }

    private void bindName(final ItemDetails details) {
        final TextView txtName = getActivity().findViewById(R.id.details_name);
        txtName.setText(details.getName());

        final TextView txtOriginalName = getActivity().findViewById(R.id.details_origname);
        // getOriginalName must not be null here. An empty value hides the view.
        if (details.getOriginalName().length() > 0) {
            txtOriginalName.setText(details.getOriginalName());
            txtOriginalName.setVisibility(View.VISIBLE);
        } else
            txtOriginalName.setVisibility(View.GONE);
    }

    private void bindCrew(final ItemDetails details) {
        setCaption(R.id.details_starring, getString(R.string.caption_starring), TextUtils.join(", ", details.getCast()));
        setCaption(R.id.details_director, getString(R.string.caption_director), TextUtils.join(", ", details.getDirector()));
        setCaption(R.id.details_leader, getString(R.string.caption_leader), TextUtils.join(", ", details.getLeader()));
        setCaption(R.id.details_performer, getString(R.string.caption_performer), TextUtils.join(", ", details.getPerformer()));
    }

    private void bindPoster(final ItemDetails details) {
        final ImageView poster = getActivity().findViewById(R.id.poster);
        final String posterUrl = details.getPosterUrl();
        // With no poster URL, the view gets no click listener and no image load, so it keeps
        // whatever it showed before.
        if (posterUrl != null && posterUrl.length() > 0) {
            poster.setOnClickListener(new PosterClickListener(this));

            // The transition name is tied to the poster's last path segment so a shared-element
            // transition can match this view. Transition names only apply from Lollipop on.
            if (DeviceInfo.isLollipopOrNewer()) {
                ViewCompat.setTransitionName(poster,
                        "cover" + UrlUtils.lastPathSegment(posterUrl));
            }

            final DisplayImageOptions options =
                    new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).build();
            // The image is loaded from a URL built from the poster URL by replaceParentSegment,
            // and is cached in memory and on disk.
            ImageLoader.getInstance().displayImage(UrlUtils.replaceParentSegment(posterUrl, 1), poster, options);
        }
    }

    private void bindTrailerButton(final ItemDetails details) {
        final Button btnPlay = getActivity().findViewById(R.id.play_trailer);
        final boolean show = details.getTrailerUrl() != null && details.getTrailerUrl().length() > 0;
        // The click listener is attached only when a trailer URL exists. A hidden button keeps any
        // listener set on an earlier bind.
        if (show)
            btnPlay.setOnClickListener(new TrailerClickListener(this));
        btnPlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by PosterClickListener. It re-reads the details from the activity and opens the pager
     * at the first image.
     */
    final void openImagePager() {
        ItemDetails details = ((ItemActivity) getActivity()).getItemDetails();
        if (details != null)
            FSApp.openImagePager(getActivity(), details, 0);
    }

    /**
     * Called by TrailerClickListener. It checks the URL again because the activity's details may
     * have changed since binding.
     */
    final void openTrailer() {
        final ItemDetails details = ((ItemActivity) getActivity()).getItemDetails();
        if (details != null && details.getTrailerUrl() != null && details.getTrailerUrl().length() > 0)
            VideoFileActions.launchPlayer(getActivity(), getString(R.string.trailer), details.getTrailerUrl(), details.toItem());
    }

    /**
     * Stores the ratings first so they survive onSaveInstanceState, then shows them right away.
     */
    public void setRatings(KPRatings ratings) {
        this.ratings = ratings;
        bindRatings(ratings);
    }

    private void bindRatings(final KPRatings ratings) {
        // A rating is shown only when it is positive. A missing or zero rating leaves that caption
        // as it was. Output looks like "7.5 (1200)", and the decimal separator follows the default
        // locale.
        if (ratings != null && getActivity() != null) {
            if (ratings.imdb_rating != null && ratings.imdb_rating.rating > 0) {
                final String rating = String.format("%.1f (%d)", ratings.imdb_rating.rating, ratings.imdb_rating.votes);
                setCaption(R.id.details_imdb, getString(R.string.caption_imdb_short), rating);
            }

            if (ratings.kp_rating != null && ratings.kp_rating.rating > 0) {
                final String rating = String.format("%.1f (%d)", ratings.kp_rating.rating, ratings.kp_rating.votes);
                setCaption(R.id.details_kinopoisk, getString(R.string.caption_kinopoisk_short), rating);
            }
        }
        // Refreshing the menu makes onPrepareOptionsMenu show or hide the rating-site item to
        // match the new ratings.
        if (getActivity() != null)
            getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written without ratings, so restoreState finds no key and leaves the field
        // null.
        if (ratings != null)
            outState.putSerializable("ratings", ratings);
    }

    /**
     * Without saved state, the fragment arguments are used instead, so ratings can be passed in
     * when the fragment is created.
     */
    protected void restoreState(final Bundle savedInstanceState) {
        Bundle state = savedInstanceState;
        if (state == null) {
            state = getArguments();
        }
        if (state != null && state.containsKey("ratings")) {
            ratings = (KPRatings) state.getSerializable("ratings");
            if (ratings != null)
                bindRatings(ratings);
        }
    }
}

/*
 * A dialog that shows one randomly chosen video from a category, with spinners for mood and
 * category and a refresh button. Choices on either spinner are saved to preferences and trigger a
 * load through RandomItemTask. The task calls back into showItem, which fills in the item's
 * details and poster. A ViewSwitcher is flipped once when a load starts and once when it ends. The
 * loadTask field allows only one request at a time: it is set when a load starts and cleared in
 * showItem. Tapping the shown item opens it in ItemActivity.
 */
package com.minovex.fs.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.ItemListDetail;
import com.minovex.fs.util.AppPrefs;
import com.minovex.fs.util.UrlUtils;
import com.minovex.video.utils.PrefsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import dkc.video.fsbox.R;

public class RandomVideoFragment extends DialogFragment implements
        AdapterView.OnItemSelectedListener {

    private View rootView;
    private Category selectedCategory;
    private ImageButton refreshButton;
    private View itemHolder;
    private String itemUrl;
    private RandomItemTask loadTask;

    /**
     * Shared by every instance; posters use the loading drawable as both placeholder and failure
     * image and are cached in memory and on disk.
     */
    static DisplayImageOptions posterOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public RandomVideoFragment() {
    }

    public static RandomVideoFragment newInstance() {
        return new RandomVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only categories flagged as supporting random picks are offered, in the order FSApp lists
     * them.
     */
    private ArrayList<Category> getRandomCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        for (Category cat : FSApp.getCategories()) {
            if (cat.isHasRandom())
                categories.add(cat);
        }
        return categories;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createContentView())
                .setTitle(R.string.category_random)
                .setIcon(R.drawable.ic_action_shuffle);

        return builder.create();

    }

    private View createContentView() {
        String selectedMood = AppPrefs.getRandomMood(getActivity());
        int selectedMoodIndex;
        String[] moods= getResources().getStringArray(R.array.mood_values);
        // The saved mood value is looked up among the value strings, and its index selects the
        // matching label in the parallel display array.
        selectedMoodIndex = Arrays.asList(moods).indexOf(selectedMood);

        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.randow_video, null);
        itemHolder = rootView.findViewById(R.id.item_holder);
        itemHolder.setOnClickListener(new OpenItemListener(this));
        refreshButton = rootView.findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        Spinner moodSpinner = rootView.findViewById(R.id.mood_spinner);
        ArrayAdapter<CharSequence> moodAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.mood_array, android.R.layout.simple_spinner_item);
        moodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moodSpinner.setAdapter(moodAdapter);
        moodSpinner.setSelection(selectedMoodIndex);
        moodSpinner.setOnItemSelectedListener(this);

        Spinner spinner = rootView.findViewById(R.id.cat_spinner);
        ArrayList<Category> categories = getRandomCategories();
        ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(getActivity(),
                android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // With no saved value, the first random-capable category's id is the default.
        int catId = PrefsUtils.getInt(getActivity(),
                "random_video_category", categories.get(0).getId());
        // select the saved category, falling back to the first one
        int selection = 0;
        // A saved id that is no longer offered leaves selection at 0, the first category.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == catId) {
                selection = i;
                break;
            }
        }
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(this);

        return rootView;
    }

    /**
     * Does nothing until a load has set itemUrl, so tapping before any item is shown is ignored.
     */
    final void openSelectedItem() {
        if (!TextUtils.isEmpty(itemUrl)) {
            Intent intent = new Intent(getActivity(), ItemActivity.class);
            intent.putExtra("itemUrl", itemUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position pos indexes the mood value array in the same order as the label array the
        // spinner shows.
        if (parent.getId() == R.id.mood_spinner && getActivity()!=null) {
            AppPrefs.setRandomMood(getActivity(), getResources().getStringArray(R.array.mood_values)[pos]);
        } else if (parent.getId() == R.id.cat_spinner) {
            Object item = parent.getAdapter().getItem(pos);
            if (item instanceof Category) {
                selectedCategory = (Category) item;
                PrefsUtils.putInt(getActivity(),
                            "random_video_category", selectedCategory.getId());
            }
        }
        // Either spinner changing starts a fresh load; the guards in loadRandomItem decide whether
        // it actually runs.
        loadRandomItem();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Called by RandomItemTask on the main thread with the fetched item, or with null when nothing
     * was returned.
     */
    void showItem(ItemListDetail detail) {
        // Cleared before the view checks, so a later refresh can start even if the dialog's view
        // is gone.
        this.loadTask = null;

        if (rootView != null) {
            refreshButton.setEnabled(true);
            // A null result hides the item area while keeping its space, so the layout does not
            // jump.
            itemHolder.setVisibility(detail == null ? View.INVISIBLE : View.VISIBLE);

            ViewSwitcher switcher = rootView.findViewById(R.id.rand_itemSwitcher);
            // Pairs with the showNext in loadRandomItem, flipping the switcher back once the load
            // finishes.
            switcher.showNext();

            if (detail != null) {
                this.itemUrl = detail.getUrl();
                ((TextView) rootView.findViewById(R.id.title)).setText(detail.getName());
                ((TextView) rootView.findViewById(R.id.subtitle)).setText(detail.getYears() + " \u25cf " + detail.getInfo());
                ((TextView) rootView.findViewById(R.id.starring)).setText(detail.getStarring());
                ((TextView) rootView.findViewById(R.id.desc)).setText(detail.getDescription());

                // Quality tags are joined with spaces, for example HD and 3D become "HD 3D ".
                String qual = "";
                // Negative votes are shown with a minus sign: 12 positive and 5 negative give "+12
                // / -5", while a value already at or below 0 is shown as is.
                for (String s : detail.getQuality())
                    qual += s + " ";
                ((TextView) rootView.findViewById(R.id.quality)).setText(qual);
                ((TextView) rootView.findViewById(R.id.votes))
                        .setText(String.format("+%d / %d", detail.getVotesPos(),
                                detail.getVotesNeg() > 0 ? detail.getVotesNeg() * -1 : detail.getVotesNeg()));

                // A missing thumbnail view just skips the poster.
                ImageView posterImage = rootView.findViewById(R.id.thumbnail);
                if (posterImage != null)
                    ImageLoader.getInstance().displayImage(
                        UrlUtils.replaceParentSegment(
                                detail.getPosterUrl(), 2),
                                posterImage, posterOptions);
            }
        }
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so showItem is not called on this
        // destroyed fragment.
        if (loadTask != null)
            loadTask.cancel(true);

        super.onDestroy();
    }

    /**
     * Called from spinner selections and from the refresh button.
     */
    final void loadRandomItem() {
        // Runs only when no request is in flight, a category has been chosen and the content view
        // exists.
        if (loadTask == null && selectedCategory != null && refreshButton!=null) {
            refreshButton.setEnabled(false);
            ViewSwitcher switcher = rootView.findViewById(R.id.rand_itemSwitcher);
            // Flips the switcher to its other child while loading; showItem flips it again when
            // the result arrives.
            switcher.showNext();

            loadTask = new RandomItemTask(this);
            loadTask.execute(selectedCategory.getUrl());
        }
    }
}

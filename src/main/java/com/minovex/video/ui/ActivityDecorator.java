/*
 * Builds the entries of two list preferences from the players and downloaders that report
 * themselves available, and sets each list's summary to its chosen entry. init needs the
 * preference screen already loaded so that findPreference can find both lists. The activity is
 * held weakly, and init and refresh do nothing once it has been collected.
 */
package com.minovex.video.ui;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.minovex.video.R;
import com.minovex.video.utils.downloader.BaseDownloader;
import com.minovex.video.utils.players.BasePlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Fills the settings' player and downloader lists with the apps installed on the device
public class ActivityDecorator {
    /**
     * A weak reference, so this helper does not keep the activity alive.
     */
    private final WeakReference<PreferenceActivity> activityRef;

    public ActivityDecorator(PreferenceActivity activity) {
        activityRef = new WeakReference<PreferenceActivity>(activity);
    }

    public void init() {
        PreferenceActivity activity = activityRef.get();
        if (activity == null)
            return;
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Two fixed entries always lead the player list, with the values "0" and "12"; available
        // players follow in getPlayerIds order.
        names.add(activity.getString(R.string.ask_player));
        values.add("0");
        names.add(activity.getString(R.string.default_player_name));
        values.add("12");
        for (int id : BasePlayer.getPlayerIds()) {
            BasePlayer player = BasePlayer.createPlayer(id, activity);
            // A null or unavailable player is skipped; a listed player's value is its id as text.
            if (player != null && player.isAvailable()) {
                names.add(player.getPlayerName());
                values.add(Integer.toString(id));
            }
        }
        // Names and values are built as parallel lists, so each name's index matches its value's
        // index.
        fill(activity.findPreference("default_player"), names, values);

        names = new ArrayList<>();
        values = new ArrayList<>();
        // The downloader list has one fixed entry, with value "0", followed by the available
        // downloaders.
        names.add(activity.getString(R.string.system_default_downloader));
        values.add("0");
        for (int id : BaseDownloader.getDownloaderIds()) {
            BaseDownloader downloader = BaseDownloader.createDownloader(id, activity);
            if (downloader != null && downloader.isAvailable()) {
                names.add(downloader.getTitle());
                values.add(Integer.toString(id));
            }
        }
        fill(activity.findPreference("default_downloader"), names, values);
    }

    // shows the chosen entry as the summary of the given list, or of both lists when key is null
    public void refresh(String key) {
        PreferenceActivity activity = activityRef.get();
        if (activity == null)
            return;
        for (String k : new String[]{"default_player", "default_downloader"}) {
            Preference pref = activity.findPreference(k);
            // getEntry is null when the stored value matches no entry value, and the summary is
            // then set to null.
            if ((key == null || key.equals(k)) && pref instanceof ListPreference)
                pref.setSummary(((ListPreference) pref).getEntry());
        }
    }

    private static void fill(Preference pref, List<String> names, List<String> values) {
        // A missing preference, or one that is not a ListPreference, is skipped, which also covers
        // a null from findPreference.
        if (pref instanceof ListPreference) {
            ((ListPreference) pref).setEntries(names.toArray(new CharSequence[names.size()]));
            ((ListPreference) pref).setEntryValues(values.toArray(new CharSequence[values.size()]));
        }
    }
}

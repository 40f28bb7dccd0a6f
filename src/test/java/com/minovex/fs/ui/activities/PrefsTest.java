package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    // job 19: the "clear history" setting empties the history and resets itself
    @Test
    public void clearsTheHistory() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        Item item = new Item();
        item.setUrl("/video/films/i7Kp2Vs9ShtrIsl-brat.html");
        item.setName("Брат");
        item.setYears("1997");
        item.setPosterUrl("http://fs.to/poster.jpg");
        VideoFile file = new VideoFile();
        file.setName("brat.avi");
        file.setFolderId("1");
        LibraryDao dao = new LibraryDao(prefs);
        dao.markWatched(item, file, false);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(prefs);
        sp.edit().putBoolean("pref_clear_history", true).commit();
        Cursor history = dao.getHistoryCursor();
        assertEquals(0, history.getCount());
        history.close();
        assertFalse(sp.getBoolean("pref_clear_history", true));
    }
}

/*
 * Robolectric tests of the settings screen's effects: clearing history, favourites, images and
 * everything, database backup and restore, theme, layout, visible categories, language, and the
 * proxy. brat and file build a sample film and its file, which HomeActivityTest shares. run mimics
 * an action setting's OK by writing true, then expects the screen to perform the action and write
 * the key back to false. Each clear is checked through LibraryDao or the image loader's disk
 * cache.
 */
package com.minovex.fs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.entities.FSVideoStream;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.ItemsGridFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /**
     * Builds a fresh item on every call. Tests compare separately built items, so the DAO must
     * match them by value, not identity.
     */
    static Item brat() {
        Item item = new Item();
        item.setUrl("/video/films/i7Kp2Vs9ShtrIsl-brat.html");
        item.setName("Брат");
        item.setYears("1997");
        item.setPosterUrl("http://fs.to/poster.jpg");
        return item;
    }

    /**
     * A file with one optimized stream, enough for markWatched here and for playSingle in
     * HomeActivityTest.
     */
    static VideoFile file() {
        VideoFile file = new VideoFile();
        file.setName("brat.avi");
        file.setFolderId("1");
        FSVideoStream stream = new FSVideoStream();
        stream.setUrl("/get/dl/brat.avi");
        stream.setOptimized(true);
        file.getStreams().add(stream);
        return file;
    }

    /**
     * Reads the row count, then closes the cursor so it is not left open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Turns on an action setting (as its dialog's OK does); it runs and resets itself. */
    private static void run(Prefs prefs, String key) {
        // The commit must already have run the action. Reading with default true makes the
        // assertion pass only if false was stored, not if the key were removed.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(prefs);
        sp.edit().putBoolean(key, true).commit();
        assertFalse(sp.getBoolean(key, true));
    }

    // job 19: clear history, favourites, images, all
    @Test
    public void clearsHistoryFavouritesImagesAndAll() throws Exception {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        LibraryDao dao = new LibraryDao(prefs);
        // One history row and one favourite, so each clear can be shown to remove only its own
        // kind: clearing history leaves the favourite.
        dao.markWatched(brat(), file(), false);
        dao.addFavorite(brat());
        run(prefs, "pref_clear_history");
        assertEquals(0, count(dao.getHistoryCursor()));
        assertTrue(dao.isFavoriteItem(brat()));
        run(prefs, "pref_clear_favorites");
        assertFalse(dao.isFavoriteItem(brat()));

        // Saves three bytes under the poster URL, giving the clear a cached image to remove.
        ImageLoader.getInstance().getDiskCache().save("http://fs.to/poster.jpg", new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertNotNull(ImageLoader.getInstance().getDiskCache().get("http://fs.to/poster.jpg"));
        run(prefs, "pref_clear_images");
        assertNull(ImageLoader.getInstance().getDiskCache().get("http://fs.to/poster.jpg"));

        // Adds the data again, because the earlier clears emptied both lists.
        dao.markWatched(brat(), file(), false);
        dao.addFavorite(brat());
        run(prefs, "pref_clear_all");
        assertEquals(0, count(dao.getHistoryCursor()));
        assertEquals(0, count(dao.getFavoritesCursor(true)));
    }

    // job 19: the database is backed up, and restored from the backup
    @Test
    public void backsUpAndRestoresTheDatabase() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        new LibraryDao(prefs).addFavorite(brat());
        // Backup and restore report through toasts, so the latest toast is compared with each
        // "done" message.
        run(prefs, "pref_db_backup");
        assertEquals(prefs.getString(R.string.db_backup_done), ShadowToast.getTextOfLatestToast());
        // Clearing favourites between backup and restore means the favourite can only come back by
        // reading the backup.
        run(prefs, "pref_clear_favorites");
        run(prefs, "pref_db_restore");
        assertEquals(prefs.getString(R.string.db_restore_done), ShadowToast.getTextOfLatestToast());
        assertTrue(new LibraryDao(prefs).isFavoriteItem(brat()));
    }

    // job 19: theme, layout and visible categories shape the screens; the language is applied at once
    @Test
    public void lookSettingsTakeEffect() throws Exception {
        // Of this class's tests, only this one loads site data, so the stub server is started here
        // rather than for the whole class.
        StubWeb.start();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Theme "1", the list layout and visible categories 1 and 911 are written before the
        // activity is built, so it reads them when it is created.
        sp.edit().putString("pref_theme", "1").putString("prefsFilmsLayout", "fl_list")
                .putStringSet("pref_visible_categories", new HashSet<>(Arrays.asList("1", "911"))).commit();
        Intent films = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("category", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, films).setup().get();
        // getThemeResId is called by reflection. Theme value "1" must give AppTheme_Dark.
        assertEquals(R.style.AppTheme_Dark, (int) ReflectionHelpers.callInstanceMethod(home, "getThemeResId"));
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++)
            if (drawer.getItemAtPosition(i) instanceof DrawerItem) keys.add(((DrawerItem) drawer.getItemAtPosition(i)).getKey());
        // Keys 10 and 9 (favourites and history) are present although they are not in the visible
        // set, while 2 and 112 are hidden.
        assertTrue(keys.containsAll(Arrays.asList("1", "911", "10", "9")));
        assertFalse(keys.contains("2") || keys.contains("112"));
        final ItemsGridFragment grid = (ItemsGridFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for rows to be laid out, so the first row's orientation can be checked.
        UiWait.until(() -> grid.getListView().getChildCount() > 0);
        // a list row: the poster beside the texts
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) grid.getListView().getChildAt(0)).getOrientation());

        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        // Changing the language while the settings screen is open updates its configuration and
        // restarts it, which shows up as a start of Prefs.
        sp.edit().putString("pref_language", "uk").commit();
        assertEquals("uk", prefs.getResources().getConfiguration().locale.getLanguage());
        assertEquals(Prefs.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        // Sets the JVM default locale back to Russian after the switch to Ukrainian, so later code
        // runs under it.
        Locale.setDefault(new Locale("ru"));
    }

    // job 19: with a proxy set, the site is asked through it (the chosen downloader: FilesFragmentTest)
    @Test
    public void proxyTakesEffect() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        final AtomicReference<String> asked = new AtomicReference<>();
        // Port 0 lets the system choose a free port. The thread accepts one connection, records
        // its request line and answers 502, so the app's request ends.
        final ServerSocket proxy = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = proxy.accept()) {
                asked.set(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        // The proxy settings are written before the activity is built, so its first request goes
        // through the proxy.
        sp.edit().putBoolean("pref_use_proxy", true).putString("pref_proxy_ip_address", "127.0.0.1")
                .putString("pref_proxy_ip_port", String.valueOf(proxy.getLocalPort())).commit();
        // The Intent has no component, and buildActivity supplies the class.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("category", 1)).setup();
        UiWait.until(() -> asked.get() != null);
        // Through a proxy, HTTP puts the absolute URL in the request line, so the line starts with
        // GET and the full site address. The assertion message shows the line received.
        assertTrue(asked.get(), asked.get().startsWith("GET http://fs.to/video/films/"));
        proxy.close();
    }
}

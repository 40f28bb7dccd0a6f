/*
 * Checks LibraryDao and FsFavoritesDao against the Robolectric application's database. The first
 * test takes one item through watched episodes, saved positions and local favourites. The second
 * saves site favourites grouped by section and category, then reads them back with filters. Both
 * tests compare ordered name lists built through item() and names().
 */
package com.minovex.fs.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.minovex.fs.data.parsers.entities.FavCategoryResponse;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FsDatabaseTest {

    /**
     * Builds an item whose URL and poster both come from id, so different ids give different
     * items; "i6U" yields the URL "/video/serials/i6U.html".
     */
    private static Item item(String id, String name, String years) {
        Item item = new Item();
        item.setUrl("/video/serials/" + id + ".html");
        item.setName(name);
        item.setYears(years);
        item.setPosterUrl("http://fs.to/images/poster/" + id + ".jpg");
        return item;
    }

    /**
     * Closes the cursor after reading it, so each call needs a fresh cursor that is not used
     * again.
     */
    private static ArrayList<String> names(Cursor c) {
        ArrayList<String> names = new ArrayList<>();
        for (Item i : FsDatabaseHelper.cursorToItems(c))
            names.add(i.getName());
        c.close();
        return names;
    }

    @Test
    public void keepsHistoryEpisodesPositionsAndLocalFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        LibraryDao dao = new LibraryDao(app);
        Item sherlock = item("i3SxLk8Ph1SherLck", "Шерлок", "2010-2012");
        Item up = item("i6UpPx3Dc0CrtnUp", "Вверх", "2009");

        Episode episode = new Episode();
        episode.setName("Sherlock.s02e03.720p.mkv");
        episode.setFolderId("77");
        episode.setSeasonNum(2);
        episode.setEpisodeNum(3);
        dao.markWatched(sherlock, episode, true);

        // The name comes back lowercased: "Sherlock.s02e03.720p.mkv" is read as
        // "sherlock.s02e03.720p.mkv".
        assertEquals(Arrays.asList("sherlock.s02e03.720p.mkv"), dao.getWatchedFiles("77", sherlock));
        // Watched episodes are looked up per season, and season 2 gives [3].
        assertEquals(Arrays.asList(3), dao.getWatchedEpisodes(2, sherlock));
        assertTrue(dao.isSeasonWatched(2, sherlock));
        assertFalse(dao.isSeasonWatched(1, sherlock));
        assertTrue(dao.isFolderWatched("77"));
        assertEquals(Arrays.asList("Шерлок"), names(dao.getHistoryCursor()));
        // Another item sharing folder "77" gets null, not an empty list, because watched files are
        // kept per item.
        assertNull(dao.getWatchedFiles("77", up));

        dao.saveVideoPosition(sherlock, "EP_S2E3", 95000L);
        // The second save replaces the first, so 95000 followed by 125000 leaves 125000; a key
        // never saved gives -1.
        dao.saveVideoPosition(sherlock, "EP_S2E3", 125000L);
        assertEquals(125000L, dao.getVideoPosition(sherlock, "EP_S2E3"));
        assertEquals(-1L, dao.getVideoPosition(sherlock, "EP_S2E4"));

        dao.addFavorite(up);
        dao.addFavorite(sherlock);
        dao.addFavorite(up);
        assertTrue(dao.isFavoriteItem(up));
        // Adding Вверх twice still lists it only once.
        assertEquals(Arrays.asList("Вверх", "Шерлок"), names(dao.getFavoritesCursor(true)));
        dao.removeFavorite(up);
        assertFalse(dao.isFavoriteItem(up));

        dao.unmarkWatched(sherlock, episode, true);
        // After unmarking, this query gives an empty list, unlike the null returned for an item
        // that was never marked.
        assertTrue(dao.getWatchedFiles("77", sherlock).isEmpty());
        assertFalse(dao.isSeasonWatched(2, sherlock));
        // an episode known by its numbers alone, with no file name, is unmarked by them
        Episode unnamed = new Episode();
        unnamed.setFolderId("78");
        unnamed.setSeasonNum(1);
        unnamed.setEpisodeNum(2);
        dao.markWatched(sherlock, unnamed, true);
        assertTrue(dao.isSeasonWatched(1, sherlock));
        dao.unmarkWatched(sherlock, unnamed, true);
        assertFalse(dao.isSeasonWatched(1, sherlock));

        // watched files from before the episodes table are moved into it by their names
        VideoFile file = new VideoFile();
        file.setName("Sherlock.s02e03.720p.mkv");
        file.setFolderId("77");
        // The file is marked with false; after migration its "s02e03" shows up as season 2,
        // episode 3, even though that episode was unmarked above.
        dao.markWatched(sherlock, file, false);
        dao.migrateHistoryToEpisodes();
        assertEquals(Arrays.asList(3), dao.getWatchedEpisodes(2, sherlock));
    }

    @Test
    public void keepsSiteFavouritesBySectionAndCategory() {
        Application app = RuntimeEnvironment.getApplication();
        FsFavoritesDao dao = new FsFavoritesDao(app);
        Category films = new Category(1, 1, "Фильмы", "/video/films/", 0);
        Category serials = new Category(2, 2, "Сериалы", "/video/serials/", 0);
        FavCategory favorites = new FavCategory(3, "Избранное", "favorites");
        FavCategory finished = new FavCategory(5, "Просмотренное", "finished");
        ArrayList<FavCategoryResponse> responses = new ArrayList<>();
        responses.add(new FavCategoryResponse(favorites, films,
                new ArrayList<>(Arrays.asList(item("i4J", "Начало", "2010"), item("i2F", "Интерстеллар", "2014")))));
        responses.add(new FavCategoryResponse(favorites, serials,
                new ArrayList<>(Arrays.asList(item("i3S", "Шерлок", "2010-2012")))));
        responses.add(new FavCategoryResponse(finished, films,
                new ArrayList<>(Arrays.asList(item("i7K", "Брат", "1997")))));
        // Cleared first so the saved rows are the only site favourites read back.
        dao.clearFsFavorites();
        dao.saveCategories(responses);

        // A null category reads the whole section across films and serials; the names come back as
        // Интерстеллар, Начало, Шерлок, although Начало was saved first.
        assertEquals(Arrays.asList("Интерстеллар", "Начало", "Шерлок"), names(dao.getFsFavorites("favorites", null, true)));
        // With "films" only the section's two films remain, because Шерлок was saved under
        // serials.
        assertEquals(Arrays.asList("Интерстеллар", "Начало"), names(dao.getFsFavorites("favorites", "films", true)));
        // Section "finished" holds only Брат, which none of the favorites reads above return.
        assertEquals(Arrays.asList("Брат"), names(dao.getFsFavorites("finished", "films", false)));
        Cursor sub = dao.getSubsections("favorites");
        // One row per category saved under favorites, so films and serials give 2.
        assertEquals(2, sub.getCount());
        sub.close();

        Item up = item("i6U", "Вверх", "2009");
        dao.insertFsFavorite(up, "forlater", "cartoons");
        dao.insertFsFavorite(up, "forlater", "cartoons");
        // The repeated insert leaves a single row, so the name appears once.
        assertEquals(Arrays.asList("Вверх"), names(dao.getFsFavorites("forlater", "cartoons", true)));
        dao.removeFsFavorite(up);
        // Once the item is removed, the id lookup gives -1.
        assertEquals(-1, dao.findFsFavoriteId(up));
    }
}

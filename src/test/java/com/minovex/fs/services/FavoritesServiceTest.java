/*
 * Logs in, adds the film to the favorites section through FavoritesService, then reads that
 * section for the films category back from the site. The site's call toggles, so the test expects
 * the film to be listed exactly once after the add.
 */
package com.minovex.fs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.minovex.fs.data.parsers.entities.FavCategoryResponse;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.FavCategory;
import com.minovex.fs.util.UserAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FavoritesServiceTest {

    // the site's call toggles: adding an item the section already holds must leave it there
    @Test
    public void addingAnItemAlreadyInTheSectionKeepsIt() throws Exception {
        StubWeb.start();
        Context context = RuntimeEnvironment.getApplication();
        UserAuth.saveSession(UserAuth.login(context, "tester", "secret"), context);
        FavoritesService service = new FavoritesService();

        assertTrue(service.addToFavorites(context, "i4Jd5Qs1FMb7ErtnHkfCvgK", "favorites", true));

        // One section and one category are passed, so the single response read is at index 0.
        ArrayList<FavCategoryResponse> favs = service.fetchCategoryResponses(context,
                new FavCategory[]{new FavCategory(3, "Избранное", "favorites")},
                new Category[]{new Category(2, 1, "Фильмы", "/video/films/", 0)});
        assertEquals(1, favs.get(0).getItems().size());
        assertEquals("Начало", favs.get(0).getItems().get(0).getName());
    }
}

/*
 * Maps numeric category ids found in site URLs to a fixed, lazily built list of Category entries.
 * Each id in categoryIds is paired with the category at the same list position.
 */
package dkc.video.services.tree;

import dkc.video.services.entities.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryRegistry {

    private static List<Category> categories = null;
    /**
     * Parallel to the list built in getCategories: 15 sits at position 1, so findCategory(15)
     * returns the second category added.
     */
    private static int[] categoryIds = new int[]{ 8, 15, 14, 31, 32 };

    public static List<Category> getCategories() {
        if (categories == null) {
            categories = new ArrayList<Category>();
            categories.add(new Category(1, "Фильмы", "films"));
            categories.add(new Category(2, "Сериалы", "serials"));
            categories.add(new Category(3, "Мультфильмы", "multfilms"));
            categories.add(new Category(4, "ТВ-передачи", "onlinetv"));
            categories.add(new Category(5, "Аниме", "anime"));
        }
        return categories;
    }

    public static Category findCategory(int id) {
        // Returns null for an id not in the table, or if the two lists ever differ in length.
        if (getCategories() == null || getCategories().size() != categoryIds.length) return null;
        for (int i = 0; i < categoryIds.length; i++)
            if (categoryIds[i] == id) return getCategories().get(i);

        return null;
    }
}

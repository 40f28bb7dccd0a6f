/*
 * Fixed catalog section with an id, a title and a key set once in the constructor; only the key
 * can be read.
 */
package dkc.video.services.entities;

/**
 * Раздел каталога tree.tv
 */
public class Category {
    private int id;
    private String title;
    private String key;

    public Category(int id, String title, String key) {
        this.id = id;
        this.title = title;
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

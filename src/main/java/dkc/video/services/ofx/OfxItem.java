/*
 * Holds an item's id, name and poster as strings, each null until set; OfxItemDetails builds on
 * it.
 */
package dkc.video.services.ofx;

public class OfxItem {
    private String id;
    private String name;
    private String poster;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}

/*
 * Holds an item's id, name and info text, all null until set; TivioDetails extends it with more
 * fields.
 */
package dkc.video.services.tivio;

public class TivioItem {
    private String id;
    private String name;
    private String info;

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

    public void setInfo(String info) {
        this.info = info;
    }
}

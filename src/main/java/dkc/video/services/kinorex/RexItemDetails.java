/*
 * Adds a poster and player URLs to RexItem; the URL list starts empty, but setPlayerUrls may
 * replace it with any list, null included.
 */
package dkc.video.services.kinorex;

import java.util.ArrayList;
import java.util.List;

public class RexItemDetails extends RexItem {
    private String poster;
    private List<String> playerUrls = new ArrayList<>();

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public List<String> getPlayerUrls() {
        return playerUrls;
    }

    public void setPlayerUrls(List<String> playerUrls) {
        this.playerUrls = playerUrls;
    }
}

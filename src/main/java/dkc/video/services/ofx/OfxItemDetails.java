/*
 * Extends OfxItem with quality, translation and one player URL, all plain strings that stay null
 * until a setter fills them; no field depends on another.
 */
package dkc.video.services.ofx;

public class OfxItemDetails extends OfxItem {
    private String quality;
    private String translation;
    private String playerUrl;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }
}

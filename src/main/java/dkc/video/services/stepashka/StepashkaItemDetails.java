/*
 * Extends StepashkaItem with an alternative name, year, quality and player id, all strings that
 * stay null until set. The year is kept as text, so no number parsing happens here.
 */
package dkc.video.services.stepashka;

public class StepashkaItemDetails extends StepashkaItem {
    private String alternativeName;
    private String year;
    private String quality;
    private String playerId;

    public String getAlternativeName() {
        return alternativeName;
    }

    public void setAlternativeName(String alternativeName) {
        this.alternativeName = alternativeName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}

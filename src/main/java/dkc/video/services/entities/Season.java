/*
 * A video folder that also records its season number, which is 0 until set.
 */
package dkc.video.services.entities;

/**
 * Папка сезона
 */
public class Season extends VideosList {
    private int num;

    public void setNum(int num) {
        this.num = num;
    }
}

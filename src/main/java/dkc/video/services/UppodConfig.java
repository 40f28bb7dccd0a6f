package dkc.video.services;

import java.util.List;

/**
 * Настройки плеера Uppod: один файл (file) или плейлист (pl, строка JSON)
 */
public class UppodConfig {
    public String file;
    public String pl;

    /**
     * Pl and Video mirror the playlist held as JSON in pl.
     */
    public static class Pl {
        public List<Video> playlist;
    }

    public static class Video {
        public String file;
        public String comment;
    }
}

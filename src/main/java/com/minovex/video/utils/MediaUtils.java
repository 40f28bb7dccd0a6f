/*
 * Guesses a wildcard MIME type for a URL or file name from its extension and splits names into
 * base, extension or last URL path segment. getMimeType checks the three extension arrays in order
 * (video, then audio, then image), and the other helpers work on the last dot or last slash of the
 * string.
 */
package com.minovex.video.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MediaUtils {

    /**
     * Entries are bare lowercase extensions, and getMimeType compares them with a leading dot
     * added against the trimmed, lowercased input.
     */
    public static final String[] VIDEO_EXTENSIONS = new String[]{"mp4", "avi",
            "mkv", "mpg", "mpeg", "mov", "flv", "3gp", "f4v", "mts", "ts",
            "divx", "vob", "wmv", "webm", "xvid"};

    public static final String[] AUDIO_EXTENSIONS = new String[]{"mp3", "wav",
            "ogg", "wma"};

    public static final String[] IMAGE_EXTENSIONS = new String[]{"gif", "jpg",
            "jpeg", "png", "bmp"};

    public static String urlEncode(String url) {
        try {
            // URLEncoder writes spaces as '+', and the replace turns them into %20. A literal '+'
            // in the input was already encoded as %2B, so it is not affected. If the encoding is
            // refused, the input is returned unchanged.
            url = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ignored) {
        }
        return url;
    }

    public static String getMimeType(String srcUrl) {
        if (srcUrl != null && srcUrl.length() > 3) {
            for (String ext : VIDEO_EXTENSIONS) {
                if (srcUrl.trim().toLowerCase().endsWith("." + ext)) {
                    return "video/*";
                }
            }
            for (String ext : AUDIO_EXTENSIONS) {
                if (srcUrl.trim().toLowerCase().endsWith("." + ext)) {
                    return "audio/*";
                }
            }
            for (String ext : IMAGE_EXTENSIONS) {
                if (srcUrl.trim().toLowerCase().endsWith("." + ext)) {
                    return "image/*";
                }
            }
        }
        return "*/*";
    }

    public static String removeExtension(String str) {
        if (str != null) {
            int posExt = str.lastIndexOf('.');
            // A dot at index 0, as in ".nomedia", is not treated as an extension. The last dot in
            // the whole string is used, so "dir.v/file" becomes "dir".
            if (posExt > 0)
                str = str.substring(0, posExt);
        }
        return str;
    }

    public static String getExtension(String str) {
        if (str != null) {
            int posExt = str.lastIndexOf('.');
            // The returned extension includes the dot, so "movie.mkv" gives ".mkv"; no dot, or
            // only a leading one, gives "".
            if (posExt > 0)
                return str.substring(posExt);
        }
        return "";
    }

    public static String getFileNameFromUrl(String str) {
        if (str != null) {
            int posName = str.indexOf('?');
            // The search for '/' starts before the first '?', so slashes inside the query are
            // skipped. For example, "h/a/b.mp4?x=/y#z" is cut after "a/", leaving "b.mp4?x=/y#z",
            // which then becomes "b.mp4".
            posName = str.lastIndexOf('/', posName > 0 ? posName : str.length());
            // If there is no slash, or only one at index 0, the result is "". This covers a bare
            // "file.mp4" as well as "/file.mp4".
            if (posName > 0) {
                str = str.substring(posName + 1);
                posName = str.indexOf('?');
                if (posName > 0)
                    str = str.substring(0, posName);
                posName = str.indexOf('#');
                if (posName > 0)
                    str = str.substring(0, posName);
                return str;
            }
        }
        return "";
    }
}

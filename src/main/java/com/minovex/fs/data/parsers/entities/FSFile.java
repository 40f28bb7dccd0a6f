/*
 * Holds one file entry from a folder listing and turns video entries into the app's File model.
 * getSizeFormated turns the raw byte count into display text. toFolderItem copies ids, name, size,
 * URLs, quality and a combined language/translation label onto a new File, and returns null for
 * any other type.
 */
package com.minovex.fs.data.parsers.entities;

import android.text.TextUtils;

import com.minovex.fs.entities.File;
import com.minovex.video.utils.StringUtils;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class FSFile implements Serializable {

    public String id;
    public String title;
    public String titleCutted;
    public String type;
    /**
     * Raw size as decimal text, which getSizeFormated parses as a long.
     */
    public String size;
    public String sizeEncoded;
    public String format;
    public String lastModified;
    public boolean isDownloadAvailable;
    public Quality quality;
    public Language language;
    public Translation translation;
    public String videoUrl;
    public String downloadUrl;
    public boolean isOnlineViewAvailable;
    public String viewUrl;
    public String id_folder;

    public static class Quality implements Serializable{
        public String id;
        public String id_origin;
        public String title;
    }

    public static class Language implements Serializable{
        public String id;
        public String title;
    }

    public static class Translation implements Serializable{
        public String title;
        public String type;
        public int rating;
    }

    /**
     * Returns an empty string when size is null or not a whole number, because Long.parseLong then
     * throws NumberFormatException.
     */
    public String getSizeFormated() {
        String result = "";
        try {
            result = StringUtils.formatFileSize(Long.parseLong(size));
        } catch (NumberFormatException e){

        }
        return result;
    }

    public File toFolderItem(String folderUrl) {
        File result = null;
        // type must be non-null; any value other than "video" skips the whole block and the method
        // returns null.
        if (type.equals("video")) {
            result = new File();
            result.setId(id);

            result.setSize(getSizeFormated());
            result.setOptimizedFileSize(sizeEncoded);
            result.setName(title);

            if (quality != null) {
                result.setQualityTitle(quality.title);
                if (!TextUtils.isEmpty(quality.id)) {
                    // Keeps the part before the first underscore, so "720_hd" becomes "720"; an id
                    // with no underscore, or one starting with it (pos 0), is kept whole.
                    int pos = quality.id.indexOf("_");
                    if (pos > 0)
                        result.setQuality(quality.id.substring(0, pos));
                    else
                        result.setQuality(quality.id);
                }
            }

            // Joins language, translation title and translation type with " / ", skipping empty
            // parts and a title already contained in the text; e.g. "EN", "Dub", "pro" gives "EN /
            // Dub / pro". The language title is used only when a translation is present.
            if (translation != null) {
                String info = "";
                if (language != null)
                    info = language.title;

                if (!TextUtils.isEmpty(translation.title)) {
                    if (!TextUtils.isEmpty(info)) {
                        if (!info.contains(translation.title))
                            info += " / " + translation.title;
                    } else
                        info = translation.title;
                }
                if (!TextUtils.isEmpty(translation.type)) {
                    if (!TextUtils.isEmpty(info))
                        info += " / " + translation.type;
                    else
                        info = translation.type;
                }

                if (!TextUtils.isEmpty(info))
                    result.setInfo(info);
            }

            result.setViewerUrl(viewUrl);
            result.setFileUrl(downloadUrl);
            result.setOptimizedFileUrl(videoUrl);

        }
        return result;
    }

}

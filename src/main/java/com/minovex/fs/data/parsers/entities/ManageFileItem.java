/*
 * Maps one parsed folder-listing row onto the app's model: type "file" becomes a File, type
 * "folder" becomes a Directory, and any other type gives null. File rows get an HTML-decoded name
 * and size, quality, episode numbers and, when online viewing is flagged, a viewer URL built from
 * the source folder URL. Folder rows are classed as language or season folders by their decoded,
 * trimmed name.
 */
package com.minovex.fs.data.parsers.entities;

import android.text.Html;
import android.text.TextUtils;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.util.FileStreamUtils;
import com.minovex.fs.util.FsUrls;

import java.io.Serializable;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ManageFileItem implements Serializable {

    public String id = "";
    public String type = "";
    public String fid = "";
    public String name = "";
    public String meta1 = "";
    public String meta2 = "";
    public String link = "";
    public String broken = "";
    public String subtype = "";
    public String filename = "";
    public String video_quality = "";

    public String video_quality_flag = "";
    public String video_quality_title = "";
    public String viewonline_url = "";
    public int video_series = 0;
    public int video_season = 0;
    public boolean viewonline_available = false;

    // A folder name equal to one of these entries, ignoring case, marks a language folder.
    private static final String[] languages = {"русский", "украинский", "английский"};

    public FSFolderItem toFolderItem(String srcFolderUrl) {
        FSFolderItem result = null;
        if (type.equals("file")) {
            result = new File();
            File file = (File) result;
            file.setId(id);
            if (name != null)
                file.setName(Html.fromHtml(name).toString());

            if (!TextUtils.isEmpty(viewonline_url))
                file.setOptimizedFileUrl(viewonline_url);

            if (!TextUtils.isEmpty(video_quality_flag))
                file.setQuality(video_quality_flag);

            if (!TextUtils.isEmpty(video_quality_title))
                file.setQualityTitle(video_quality_title);

            // meta1 carries the size text; Html.fromHtml strips markup and decodes entities before
            // it is stored.
            if (meta1 != null)
                file.setSize(Html.fromHtml(meta1).toString());

            // Explicit series numbers take priority; only rows without them but with subtype
            // series_file fall back to reading season and episode from the decoded name.
            if (video_series > 0) {
                file.setEpisodeNum(video_series);
                file.setSeasonNum(video_season);
            } else if ("series_file".equals(subtype)) {
                FileStreamUtils.setSeasonEpisode(file, file.getName());
            }
            if (viewonline_available && !TextUtils.isEmpty(srcFolderUrl)) {
                Category cat = FsUrls.findCategory(srcFolderUrl);
                if (cat != null)
                    file.setViewerUrl(String.format("%sview/%s?play&file=%s", cat.getUrl(), FsUrls.extractItemId(srcFolderUrl), file.getId()));
            }

        } else if (type.equals("folder")) {
            result = new Directory();
            Directory folder = (Directory) result;
            folder.setId(id);
            if (name != null) {
                String folderName = Html.fromHtml(name).toString().trim();
                for (String lang : languages) {
                    if (lang.equalsIgnoreCase(folderName)) {
                        folder.setDirType(Directory.DIR_TYPE_LAN);
                        break;
                    }
                }
                // A name ending in " сезон" becomes a season folder only when the language check
                // left the default type, and the season number is stored only when parsing gives
                // more than zero.
                if (folder.getDirType() == Directory.DIR_TYPE_DEF && folderName.endsWith(" сезон")) {
                    folder.setDirType(Directory.DIR_TYPE_SEASON);
                    int season = FileStreamUtils.parseSeasonNum(folderName);
                    if (season > 0) folder.setSeasonNum(season);
                }
                folder.setName(folderName);
            }
        }
        return result;
    }

}

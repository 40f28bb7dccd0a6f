/*
 * Loads one folder of an item's file tree and turns the raw listing into display entries. Video
 * files that differ only in a quality suffix are merged into a single VideoFile or Episode that
 * carries all their streams. Directories and other entries are passed through in listing order,
 * and directories get a watched flag from LibraryDao. After the merge, each video is marked seen
 * either from the watched file names or, for episodes, from the watched episode numbers of their
 * season. resolveCdnUrl follows the redirect chain of a file URL to its last hop.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.minovex.fs.data.HttpHandler;
import com.minovex.fs.data.database.LibraryDao;
import com.minovex.fs.data.parsers.FolderContentParser;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.util.FileStreamUtils;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.utils.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderItemsLoader extends FsApiService {

    public FolderItemsLoader(Context context) {
        super(context);
    }

    // Folder listing: <item url>?ajax&folder=<folderId> ("0" is the root), the ul.filelist fragment
    // FolderContentParser reads (the stand-in web serves this address)
    public ArrayList<FSFolderItem> loadFolder(Item item, String folderId, int seasonNum)
            throws AccessDeniedError, NetworkError, ParseError {
        FolderContentParser parser = new FolderContentParser();
        fetchPage(String.format("%s?ajax&folder=%s", item.getUrl(), folderId), parser);
        LibraryDao dao = new LibraryDao(contextRef.get());
        ArrayList<FSFolderItem> result = new ArrayList<>();
        // Maps a file name, stripped of its extension and quality suffix, to its merged entry. The
        // result keeps listing order because each merged entry is added at the position of its
        // first copy.
        HashMap<String, VideoFile> videos = new HashMap<>();
        for (FSFolderItem entry : parser.getItems()) {
            if (entry instanceof File && FileStreamUtils.isVideoFile((File) entry)) {
                File file = (File) entry;
                // copies of one video in other qualities (name.1080p.mkv, name.720p.mkv, the optimized name.720.mp4) make one entry
                String key = MediaUtils.removeExtension(file.getName()).replaceAll("(?i)[ ._-](\\d{3,4}p|720|360)$", "");
                // Example: Show.S01E02.1080p.mkv and Show.S01E02.720p.mkv both reduce to
                // Show.S01E02, so the second file finds the entry that the first one created.
                VideoFile video = videos.get(key);
                if (video == null) {
                    // A positive episode number makes an Episode. Its season falls back to the
                    // caller's seasonNum when the file has none; for example, file season 0 with
                    // seasonNum 3 gives season 3.
                    if (file.getEpisodeNum() > 0) {
                        Episode episode = new Episode();
                        episode.setSeasonNum(file.getSeasonNum() > 0 ? file.getSeasonNum() : seasonNum);
                        episode.setEpisodeNum(file.getEpisodeNum());
                        video = episode;
                    } else
                        video = new VideoFile();
                    // The entry is put in the map and the result only on first sight; later copies
                    // just add their streams to this same object.
                    video.setFolderId(folderId);
                    videos.put(key, video);
                    result.add(video);
                }
                // Runs for every copy, the first included, so the entry's streams cover every
                // quality found.
                video.addStreams(file);
            } else {
                // Non-video files and directories are kept as they are; only directories are
                // looked up, by their folder id, for a watched flag.
                if (entry instanceof Directory)
                    ((Directory) entry).setWatched(dao.isFolderWatched(entry.getId()));
                result.add(entry);
            }
        }
        // Seen state is set after the whole listing is merged, so each merged video is checked
        // once however many copies it has. A null list or a video without a name stays unseen.
        // Names are compared lower-cased, so only lower-case entries in the stored list can match.
        List<String> watchedFiles = dao.getWatchedFiles(folderId, item);
        for (VideoFile video : videos.values()) {
            video.setSeen(watchedFiles != null && video.getName() != null && watchedFiles.contains(video.getName().toLowerCase()));
            // An episode not matched by file name falls back to the watched episode numbers of its
            // season. This second result replaces the first one, which was false anyway.
            if (video instanceof Episode && !video.isSeen()) {
                List<Integer> episodes = dao.getWatchedEpisodes(((Episode) video).getSeasonNum(), item);
                video.setSeen(episodes != null && episodes.contains(((Episode) video).getEpisodeNum()));
            }
        }
        return result;
    }

    // The final address of a file URL after fs.to's redirects to its CDN
    public String resolveCdnUrl(String url) {
        try {
            List<String> chain = HttpHandler.create(contextRef.get()).getRedirectChain(url);
            // The last element of the chain is the final address. A null or empty chain and a
            // NetworkError both give null, so callers must handle null.
            return chain != null && chain.size() > 0 ? chain.get(chain.size() - 1) : null;
        } catch (NetworkError e) {
            return null;
        }
    }
}

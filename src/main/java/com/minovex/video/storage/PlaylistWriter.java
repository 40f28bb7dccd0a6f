/*
 * Writes a list of media entries as an extended M3U playlist: a #EXTM3U header line, then each
 * entry's optional #EXTINF title line followed by its URL. All text is UTF-8 with CRLF line
 * endings.
 */
package com.minovex.video.storage;

import android.util.Log;

import com.minovex.video.entities.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public class PlaylistWriter {
    private final List<File> files;

    public PlaylistWriter(List<File> files) {
        this.files = files;
    }

    public boolean writePlaylist(String path) {
        // A null or empty list or path returns false before any file is opened, so no empty
        // playlist is created.
        if (files == null || files.size() <= 0 || path == null || path.length() <= 0) {
            return false;
        }
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(path);
            writeHeader(fs);
            for (File res : files) {
                writeEntry(fs, res);
            }
        } catch (IOException e) {
            Log.e(PlaylistWriter.class.getName(), e.getMessage());
            return false;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private void writeHeader(FileOutputStream fs) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append("#EXTM3U").append("\r\n");
        fs.write(sb.toString().getBytes(Charset.forName("UTF-8")));
    }

    private void writeEntry(FileOutputStream fs, File res) throws IOException {
        StringBuffer sb = new StringBuffer();
        // Entries without a name get only their URL line, and the duration field is always written
        // as 0.
        if (res.getName() != null && res.getName().length() > 0) {
            sb.append("#EXTINF: 0 ,");
            sb.append(res.getName());
            sb.append("\r\n");
        }
        sb.append(res.getUrl()).append("\r\n");
        fs.write(sb.toString().getBytes(Charset.forName("UTF-8")));
    }

}

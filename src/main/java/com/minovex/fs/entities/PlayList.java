/*
 * Serializable list of video files tied to a folder id. The folder id can be set but not read back
 * through this class.
 */
package com.minovex.fs.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayList implements Serializable {

    private ArrayList<VideoFile> files;
    private String folderId;

    public ArrayList<VideoFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<VideoFile> files) {
        this.files = files;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}

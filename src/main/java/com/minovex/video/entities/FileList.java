/*
 * Ordered list of File entries keyed by URL, plus separate subtitle and audio URL lists. The
 * list's title and URL come from its first entry, or are empty strings when there is none. add
 * drops null URLs and URLs already present, so the first name given for a URL wins.
 */
package com.minovex.video.entities;

import java.util.ArrayList;
import java.util.List;

public class FileList {
    private ArrayList<String> subtitleUrls = new ArrayList<String>();
    private ArrayList<String> audioUrls = new ArrayList<String>();

    private List<File> files = new ArrayList<File>();

    public FileList() {
    }

    public String getTitle() {
        File firstFile = getFirstFile();
        return firstFile != null ? firstFile.getName() : "";
    }

    public String getUrl() {
        File firstFile = getFirstFile();
        return firstFile != null ? firstFile.getUrl() : "";
    }

    public void add(String url, String name) {
        // Does nothing after setFiles(null) or for a null url; the loop then rejects an exact URL
        // repeat.
        if (this.files == null || url == null)
            return;
        for (File file : files) {
            if (url.equals(file.getUrl())) return;
        }
        this.files.add(new File(url, name));
    }

    public void add(List<File> files) {
        for (File file : files) {
            add(file.getUrl(), file.getName());
        }
    }

    public File getFirstFile() {
        return this.files != null && this.files.size() > 0 ? this.files.get(0) : null;
    }

    public ArrayList<String> getSubtitleUrls() {
        // Returns the live list, so a caller's changes show up here.
        return subtitleUrls;
    }

    public ArrayList<String> getAudioUrls() {
        return audioUrls;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }
}

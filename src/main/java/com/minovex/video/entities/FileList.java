package com.minovex.video.entities;

import java.util.ArrayList;
import java.util.List;

public class FileList {
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> urls = new ArrayList<String>();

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

    public void add(String key, String value) {
        if (this.files == null || key == null)
            return;
        for (File file : files) {
            if (key.equals(file.getUrl())) return;
        }
        this.files.add(new File(key, value));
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
        return names;
    }

    public ArrayList<String> getAudioUrls() {
        return urls;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }
}

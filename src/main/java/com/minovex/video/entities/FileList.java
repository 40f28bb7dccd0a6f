package com.minovex.video.entities;

import java.util.ArrayList;
import java.util.List;

public class FileList {
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> urls = new ArrayList<String>();

    private List<File> files = new ArrayList<File>();

    public FileList() {
    }

    public String getFirstName() {
        File firstFile = getFirstFile();
        return firstFile != null ? firstFile.getValue() : "";
    }

    public String getFirstValue() {
        File firstFile = getFirstFile();
        return firstFile != null ? firstFile.getKey() : "";
    }

    public void addFile(String key, String value) {
        if (this.files == null || key == null)
            return;
        for (File file : files) {
            if (key.equals(file.getKey())) return;
        }
        this.files.add(new File(key, value));
    }

    public File getFirstFile() {
        return this.files != null && this.files.size() > 0 ? this.files.get(0) : null;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }
}

/*
 * Folder entry that also carries a file URL, which is exposed read-only.
 */
package com.minovex.fs.entities;

public class ForaignLink extends FSFolderItem {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}

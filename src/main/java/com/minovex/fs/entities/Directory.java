/*
 * Folder node of a serializable file tree. It holds child items, which may themselves be
 * directories, plus an update date, a watched flag, an info string, an episode count and a type
 * code from the DIR_TYPE constants. A new directory starts with an empty child list and empty
 * strings, so children can be added and text read without null checks.
 */
package com.minovex.fs.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Directory extends FSDirectoryItem implements Serializable {

    private ArrayList<FSFolderItem> children;
    private String updDate;
    private boolean watched;
    private int dirType = DIR_TYPE_DEF;
    private String info;
    private int episodesCount = 0;

    public static final int DIR_TYPE_DEF = 0;
    public static final int DIR_TYPE_LAN = 1;
    public static final int DIR_TYPE_TRAN = 2;
    public static final int DIR_TYPE_EPISODES = 3;
    public static final int DIR_TYPE_SEASON = 4;


    public Directory() {
        super();
        children = new ArrayList<FSFolderItem>();
        info = "";
        updDate="";
    }

    public ArrayList<FSFolderItem> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<FSFolderItem> children) {
        this.children = children;
    }

    /**
     * Returns the nesting depth below this directory: 0 with no children, 1 when every child is a
     * leaf, and otherwise one more than the deepest child directory. A directory holding a
     * directory that holds one file gives 2, and a directory holding only an empty directory gives
     * 1.
     */
    public int getSublevelsCount() {
        int result = 0;

        if (children == null || children.size() == 0)
            return result;

        result = 1;

        for (int i = 0; i<children.size();i++){
            FSFolderItem fsItem = children.get(i);
            if (fsItem instanceof Directory){
                int cnt = ((Directory)fsItem).getSublevelsCount() + 1;
                if (cnt > result)
                    result = cnt;
            }
        }

        return result;
    }

    public String getUpdDate() {
        return updDate;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getDirType() {
        return dirType;
    }

    public void setDirType(int dirType) {
        this.dirType = dirType;
    }

    public int getEpisodesCount() {
        return episodesCount;
    }

    public void setEpisodesCount(int episodesCount) {
        this.episodesCount = episodesCount;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

/*
 * Serializable holder whose item_status groups five long values for one item, left null until
 * something fills it.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;

@SuppressWarnings("unused")
public class UserVotes implements Serializable {

    public ItemStatus item_status;

    public static class ItemStatus implements Serializable {
        public long irecommended;
        public long finished;
        public long inprocess;
        public long forlater;
        public long favorites;
    }
}

/*
 * Gson-mapped playlist entry: a URL, a duration string and a nested file record whose fields
 * follow the JSON keys named in each SerializedName annotation.
 */
package com.minovex.fs.data.parsers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FSPlaylistItem  implements Serializable {

    @SerializedName("url")
    public String url;
    /**
     * Filled from the JSON key fsData, so renaming this field does not change which key is read.
     */
    @SerializedName("fsData")
    public FSFileItem fileInfo;
    @SerializedName("duration")
    public String duration;

    public static class FSFileItem implements Serializable {

        @SerializedName("file_series")
        public String file_series;
        @SerializedName("file_name")
        public String file_name;
        @SerializedName("file_id")
        public String file_id;
        @SerializedName("item_id")
        public String item_id;
        @SerializedName("folder_id")
        public String folder_id;
        /**
         * Index, size and season are kept as strings; this class does no parsing of them.
         */
        @SerializedName("file_index")
        public String file_index;
        @SerializedName("size")
        public String size;
        @SerializedName("download_url")
        public String download_url;
        @SerializedName("file_season")
        public String file_season;

    }
}

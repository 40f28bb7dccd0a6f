/*
 * Serializable paged response shaped like FavsResponse, except that content is an array of
 * strings, null until set.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;

@SuppressWarnings("FieldCanBeLocal")
public class ItemsScrollResponse implements Serializable {

    public boolean islast = false;
    public int maxpages = 0;
    public String[] content;

}

/*
 * Serializable paged response: a last-page flag, a maximum page count and one content string, each
 * with a default.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class FavsResponse implements Serializable {
    public boolean islast = false;
    public int maxpages = 0;
    public String content = "";
}

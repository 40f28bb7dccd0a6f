/*
 * Serializable response holder with two string fields, each defaulting to an empty string.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;

@SuppressWarnings("FieldCanBeLocal")
public class FavResponse implements Serializable {
    public String ac = "";
    public String ok = "";
}

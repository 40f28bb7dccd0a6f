/*
 * Serializable folder response: a message string and the list of FSFile entries it carries.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class FolderResponse implements Serializable {
    public String message;
    public List<FSFile> files;

}

/*
 * Marker subtype of folder item that adds no state or behaviour of its own.
 */
package com.minovex.fs.entities;

public class FSBlockedFolderItem extends FSFolderItem {
}

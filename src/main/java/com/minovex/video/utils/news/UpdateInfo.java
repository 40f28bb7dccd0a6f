/*
 * Holds the parsed fields of an update descriptor: version code, download URL and description.
 */
package com.minovex.video.utils.news;

public class UpdateInfo {
	public int version;
	public String url;
	public String description;
}

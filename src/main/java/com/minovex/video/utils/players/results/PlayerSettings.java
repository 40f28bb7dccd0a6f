/*
 * Holds what a player reports back: playback position, URL and track count, which default to 0, an
 * empty string and 1.
 */
package com.minovex.video.utils.players.results;

public class PlayerSettings {

	private int position = 0;
	private String url = "";
	private int trackCount = 1;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}
}

package com.minovex.video.utils.players.results;

public class PlayerSettings {

	private int trackIndex = 0;
	private String trackName = "";
	private int trackCount = 1;

	public int getTrackIndex() {
		return trackIndex;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}
}

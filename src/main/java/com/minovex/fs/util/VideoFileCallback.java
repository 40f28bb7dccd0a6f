/*
 * Called with the video file the user picked.
 */
package com.minovex.fs.util;

import com.minovex.fs.entities.VideoFile;

public interface VideoFileCallback {
	void onFileSelected(VideoFile file);
}

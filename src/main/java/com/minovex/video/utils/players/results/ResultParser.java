/*
 * Converts an activity result code and its data intent into PlayerSettings.
 */
package com.minovex.video.utils.players.results;

import android.content.Intent;

public interface ResultParser {
	PlayerSettings parse(int resultCode, Intent result);
}

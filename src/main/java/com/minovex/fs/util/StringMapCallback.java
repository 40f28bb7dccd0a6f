/*
 * Receives a map of strings, such as the resolved links from LinkCheckTask.
 */
package com.minovex.fs.util;

import java.util.Hashtable;

public interface StringMapCallback {
	public void onResult(Hashtable<String, String> map);
}

/*
 * String helpers over slash-separated URLs.
 */
package com.minovex.fs.util;

public class UrlUtils {

	public static String replaceParentSegment(String url, int parentNum) {
		int idx = url.lastIndexOf("/");
		String res = url;
		if (idx > 0) {
			String url0 = url.substring(0, idx);
			int parentIdx = url0.lastIndexOf("/");
			if (parentIdx > 0) {
				// Example: a/b/c/img.jpg with 2 gives a/b/2/img.jpg. With fewer than two slashes
				// past position 0, the URL is returned unchanged.
				res = String.format("%s/%s/%s",  url.substring(0, parentIdx), parentNum, url.substring(idx+1));
			}
		}
		return res;
	}
	
	public static String lastPathSegment(String url) {
		int idx = url.lastIndexOf("/");
		String res = url;
		if (idx > 0) {
			res = url.substring(idx+1);
		}
		return res;
	}
}

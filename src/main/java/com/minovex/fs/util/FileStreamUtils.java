/*
 * Converts server file records into playable streams and chooses among them by quality rank. The
 * two URL helpers derive a missing play URL from a download URL and back. Each does nothing when
 * its target is already set or its source is empty. toVideoStream builds a stream from either URL
 * form, qualityCode turns a quality name and title into a rank that qualityLabel maps to a text
 * label, and pickBestStream picks the stream nearest a requested rank. The remaining helpers parse
 * season numbers and test extensions.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.minovex.fs.entities.FSVideoStream;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.VideoFile;
import com.minovex.video.utils.MediaUtils;
import com.minovex.video.utils.SeasonEpisodeParser;

import dkc.video.fsbox.R;
import dkc.video.services.entities.VideoStream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStreamUtils {

	/**
	 * Captures the digits in group 1 when they are followed by whitespace and the word сезон.
	 */
	private static final Pattern seasonPattern = Pattern.compile("(\\d+)\\s+сезон");

	public static void fillOptimizedUrl(File file) {
		if (file == null || !TextUtils.isEmpty(file.getOptimizedFileUrl()) || TextUtils.isEmpty(file.getFileUrl()))
			return;

		// Example: URL h/get/dl/abc/movie.mp4 becomes h/get/play/abc.mp4, because the last path
		// segment is dropped and .mp4 appended; a name ending .360.mp4 gives
		// h/get/play/abc_360.mp4 instead.
		String optimizedUrl = file.getFileUrl().replace("get/dl/", "get/play/");
		if (file.getName().endsWith(".360.mp4"))
			optimizedUrl = optimizedUrl.substring(0, optimizedUrl.lastIndexOf("/")) + "_360.mp4";
		else
			optimizedUrl = optimizedUrl.substring(0, optimizedUrl.lastIndexOf("/")) + ".mp4";
		file.setOptimizedFileUrl(optimizedUrl);
	}

	public static void fillFileUrl(File file) {
		if (file == null || !TextUtils.isEmpty(file.getFileUrl()) || TextUtils.isEmpty(file.getOptimizedFileUrl()))
			return;

		// Reverses fillOptimizedUrl: h/get/play/abc.mp4 with name movie.mp4 yields
		// h/get/dl/abc/movie.mp4, cutting at the last .mp4 and appending the file name.
		String fileUrl = file.getOptimizedFileUrl().replace("get/play/", "get/dl/");
		fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf(".mp4")) + "/" + file.getName();
		file.setFileUrl(fileUrl);
	}

	public static void setSeasonEpisode(File file, String seasonEpisode) {
		if (TextUtils.isEmpty(seasonEpisode))
			return;
		// The parser's result is used only when it is non-null, with index 0 as the season and
		// index 1 as the episode; otherwise the file is left unchanged.
		int[] seasonEpisodeNum = SeasonEpisodeParser.parseSeasonEpisode(seasonEpisode);
		if (seasonEpisodeNum != null) {
			file.setSeasonNum(seasonEpisodeNum[0]);
			file.setEpisodeNum(seasonEpisodeNum[1]);
		}
	}

	public static FSVideoStream toVideoStream(File file, boolean optimizedFile) {
		FSVideoStream stream = new FSVideoStream();
		stream.setFileId(file.getId());
		stream.setOptimized(optimizedFile);
		stream.setUrl(optimizedFile ? file.getOptimizedFileUrl() : file.getFileUrl());
		// Size is set only for the original download; the optimized stream leaves it unset.
		if (!optimizedFile) {
			stream.setSize(file.getSize());
		}
		// Rewriting 1080 to 720 changes the rank too. With quality hd and title 1080p, the
		// original stream ranks 50500, but the optimized one is labelled 720p and ranks 50400.
		if (optimizedFile && !TextUtils.isEmpty(file.getQualityTitle())) {
			stream.setQualityLabel(file.getQualityTitle().replace("1080", "720"));
		} else {
			stream.setQualityLabel(file.getQualityTitle());
		}
		stream.setQuality(qualityCode(file.getQuality(), stream.getQualityLabel()));
		if (optimizedFile) {
			stream.setName((file.getNameWOExtension() + ".mp4").replace("1080p", "720p").replace("1080P", "720P"));
		} else {
			stream.setName(file.getName());
		}

		// An empty chosen URL yields null instead of a stream, so callers must handle a missing
		// result.
		return !TextUtils.isEmpty(stream.getUrl()) ? stream : null;
	}

	/**
	 * Ranks run hd (50500 for a 1080p title, else 50400), then hq (50300, or 50290, 50280 or 50270
	 * for hdrip, dvdrip or webdl titles), then sd 50200 and lq 50100. Empty or unknown names give
	 * 0.
	 */
	public static int qualityCode(String qualityName, String qualityTitle) {
		if (!TextUtils.isEmpty(qualityName)) {
			if (qualityName.equalsIgnoreCase("hd")) {
				return "1080p".equalsIgnoreCase(qualityTitle) ? 50500 : 50400;
			} else if (qualityName.equalsIgnoreCase("hq")) {
				return "hdrip".equalsIgnoreCase(qualityTitle) ? 50290 : "dvdrip".equalsIgnoreCase(qualityTitle) ? 50280
						: "webdl".equalsIgnoreCase(qualityTitle) ? 50270 : 50300;
			} else if (qualityName.equalsIgnoreCase("sd")) {
				return 50200;
			} else if (qualityName.equalsIgnoreCase("lq")) {
				return 50100;
			}
		}

		return 0;
	}

	public static String qualityLabel(Context context, int qualityCode) {
		Resources r = context.getResources();
		// Both hd ranks share the top label. Plain hq at 50300 gets the good label, while the
		// hdrip, dvdrip and webdl hq ranks fall in the mid band. Anything below 50100 gives an
		// empty string.
		return qualityCode >= 50400 ? r.getString(R.string.hq_qality_label) : qualityCode >= 50300 ? r
				.getString(R.string.good_qality_label) : qualityCode >= 50200 ? r.getString(R.string.mid_qality_label) : qualityCode >= 50100 ? r
				.getString(R.string.low_qality_label) : "";
	}

	public static boolean isVideoFile(File file) {
		for (String s : MediaUtils.VIDEO_EXTENSIONS) {
			// A match on either the URL or the name is enough; both are lower-cased before the
			// suffix test.
			if ((!TextUtils.isEmpty(file.getFileUrl()) && file.getFileUrl().toLowerCase().endsWith(s))
					|| (!TextUtils.isEmpty(file.getName()) && file.getName().toLowerCase().endsWith(s))) {
				return true;
			}
		}
		return false;
	}

	public static VideoStream pickBestStream(VideoFile videoFile, VideoStream stream) {
		// A single stream is returned whatever its quality; an empty list falls through to null.
		if (videoFile.getStreams().size() == 1) {
			return videoFile.getStreams().get(0);
		} else if (videoFile.getStreams().size() > 1) {
			VideoStream stream1 = null;
			// Best stream not above the requested quality
			for (VideoStream s1 : videoFile.getStreams()) {
				// The first pass keeps the highest-ranked stream not above the request. On equal
				// ranks a later stream takes over, unless the kept and requested streams are FS
				// streams and its optimized flag differs from the request's. Example: request
				// 50400 against 50500, 50300 and 50400 skips 50500, keeps 50300, then 50400.
				if (stream.getQuality() < s1.getQuality()
						|| (stream1 != null && stream1.getQuality() >= s1.getQuality() && (stream1.getQuality() != s1.getQuality() || (stream1 instanceof FSVideoStream
								&& stream instanceof FSVideoStream && ((FSVideoStream) s1).isOptimized() != ((FSVideoStream) stream).isOptimized())))) {
					continue;
				}
				stream1 = s1;
			}
			if (stream1 != null)
				return stream1;

			// Otherwise the lowest stream above the requested quality
			for (VideoStream s1 : videoFile.getStreams()) {
				if (stream.getQuality() < s1.getQuality()) {
					if (stream1 == null) {
						stream1 = s1;
					} else if (stream1.getQuality() > s1.getQuality()) {
						stream1 = s1;
					} else if (stream1.getQuality() == s1.getQuality() && (!(stream1 instanceof FSVideoStream) || !(stream instanceof FSVideoStream)
							|| ((FSVideoStream) s1).isOptimized() == ((FSVideoStream) stream).isOptimized())) {
						stream1 = s1;
					}
				}
			}
			if (stream1 != null)
				return stream1;
		}

		return null;
	}

	public static int parseSeasonNum(String filename) {
		if (!TextUtils.isEmpty(filename)) {
			Matcher m = seasonPattern.matcher(filename);
			// Only the first match counts; null, empty or unmatched names give 0.
			if (m.find()) {
				return Integer.parseInt(m.group(1));
			}
		}
		return 0;
	}

}

/*
 * Parses a filmix film page into a Video with title, subtitle and streams, for FilmixApi.getVideo.
 * The player link is expanded into one stream per listed quality. A link without a bracket list
 * becomes a single stream, and an empty link gives none.
 */
package dkc.video.services.filmix;

import android.text.TextUtils;

import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Страница фильма filmix: название и ссылка плеера вида http://.../name_[480,720,].mp4 (по ссылке на качество)
 */
public class FilmixVideoConverter implements Converter {

    private static Pattern qualitiesPattern = Pattern.compile("\\[([0-9,]+)\\]", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseVideo(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public Video parseVideo(TypedInput body, Type type) {
        try {
            InputStream in = body.in();
            try {
                Document doc = Jsoup.parse(in, "UTF-8", "http://filmix.net");
                Video video = new Video();
                video.setTitle(doc.select("h1.name").text());
                // Joined with a space even when one part is empty, so the subtitle can start or
                // end with a space.
                video.setSubtitle(doc.select(".origin-name").text() + " " + doc.select(".quality").text());
                video.setSourceName("filmix");
                String link = doc.select("input#video-link").attr("value");
                Matcher matcher = qualitiesPattern.matcher(link);
                if (matcher.find()) {
                    for (String q : matcher.group(1).split(",")) {
                        if (TextUtils.isEmpty(q)) continue;
                        VideoStream stream = new VideoStream(link.substring(0, matcher.start()) + q + link.substring(matcher.end()));
                        stream.setQuality(Integer.parseInt(q));
                        video.getStreams().add(0, stream);
                    }
                } else if (!TextUtils.isEmpty(link)) {
                    video.getStreams().add(new VideoStream(link));
                }
                return video;
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}

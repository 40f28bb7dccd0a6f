/*
 * Scans the mobile ok.ru video page as raw text for player data attributes and returns each
 * distinct video URL found, in page order. The body is read whole into one string, then a regex
 * pulls out the videoSrc values and unescapes them.
 */
package dkc.video.services.ok;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Ссылки на видео со страницы m.ok.ru/video/{id}
 */
public class OKVideoConverter implements Converter {
    // data-video="{&quot;videoSrc&quot;:&quot;...&quot;,...}" у плеера мобильной версии
    private static final Pattern VIDEO_PATTERN = Pattern.compile("data-video=\"\\{[^\"]*?&quot;videoSrc&quot;:&quot;([^\"]+?)&quot;", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseVideos(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<String> parseVideos(TypedInput body, Type type) {
        List<String> videos = new ArrayList<>();
        try {
            InputStream is = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            try {
                StringBuilder buf = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) buf.append(str);

                Matcher matcher = VIDEO_PATTERN.matcher(buf.toString());
                while (matcher.find()) {
                    String url = matcher.group(1).replace("\\u0026", "&").replace("&amp;", "&");
                    // A URL already collected is skipped, so each keeps its first position.
                    if (!videos.contains(url)) videos.add(url);
                }
            } finally {
                reader.close();
                is.close();
            }
        } catch (IOException e) {
            // нет ссылок
        }
        return videos;
    }
}

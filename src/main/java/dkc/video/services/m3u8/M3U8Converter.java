/*
 * Turns a master playlist response into stream entries. The first entry is an AUTO entry pointing
 * at the playlist itself, followed by each variant from highest to lowest bandwidth, each with an
 * absolute URL and a quality label. PlaylistParser does the line parsing, and any failure still
 * leaves the AUTO entry in the list.
 */
package dkc.video.services.m3u8;

import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Простейший парсер m3u8, возвращаем только варианты плейлистов с разным интрейтом
 */
public class M3U8Converter implements Converter {

    String baseUrl;

    public M3U8Converter(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseStreams(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public List<dkc.video.services.entities.VideoStream> parseStreams(TypedInput body, Type type) {
        List<dkc.video.services.entities.VideoStream> result = new ArrayList<>();
        dkc.video.services.entities.VideoStream defaultStream = new dkc.video.services.entities.VideoStream();
        defaultStream.setUrl(baseUrl);
        defaultStream.setQualityLabel("AUTO");
        result.add(defaultStream);
        try {
            PlaylistParser parser = new PlaylistParser();
            InputStream in = body.in();
            try {
                List<HlsVariant> variants = parser.parse(in);
                // Variants are listed only when at least two were parsed. A single variant or a
                // null parse leaves just the AUTO entry.
                if (variants != null && variants.size() > 1) {
                    Collections.sort(variants);
                    for (HlsVariant v : variants) {
                        String url = v.getUrl();
                        // Only URIs that name another .m3u8 playlist become entries.
                        if (url.contains(".m3u8")) {
                            dkc.video.services.entities.VideoStream stream = new dkc.video.services.entities.VideoStream();
                            stream.setQualityLabel(v.getQualityLabel());
                            if (url.startsWith("http:") || url.startsWith("https:")) {
                                stream.setUrl(url);
                            } else {
                                stream.setUrl(new URL(new URL(baseUrl), url).toString());
                            }
                            result.add(stream);
                        }
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("M3U8Converter", "parse", e);
        }
        return result;
    }
}

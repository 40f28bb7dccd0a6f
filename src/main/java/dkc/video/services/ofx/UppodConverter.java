/*
 * Converter that pulls video URLs out of an Uppod player setup in a page. It reads the whole
 * windows-1251 body and finds the first Uppod({...}) call. It then parses that argument as JSON
 * and splits the "file" value on commas. Malformed JSON gives an empty list, while read failures
 * throw a ConversionException.
 */
package dkc.video.services.ofx;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class UppodConverter implements Converter {
    /**
     * The object may contain no ")", because the match needs "})" right after characters other
     * than a closing parenthesis; if no call matches, the list stays empty.
     */
    private static Pattern uppodPattern = Pattern.compile("Uppod\\((\\{[^\\)]+\\})\\)", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return readUppodVideos(body, type);
    }

    public List<String> readUppodVideos(TypedInput body, Type type) throws ConversionException {
        List<String> videos = new ArrayList<>();
        try {
            InputStream in = body.in();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "windows-1251"));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, so the JSON is matched as one line.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                Matcher m = uppodPattern.matcher(sb.toString());
                if (m.find()) {
                    String json = m.group(1);
                    try {
                        JSONObject jObj = new JSONObject(json);
                        if (jObj.has("file")) {
                            // For example "x.mp4,,y.mp4" gives x.mp4 and y.mp4; empty pieces are
                            // dropped.
                            String[] urls = jObj.getString("file").split(",");
                            for (String url : urls) {
                                if (!TextUtils.isEmpty(url)) videos.add(url);
                            }
                        }
                    } catch (JSONException ignored) {}
                }
            } finally {
                br.close();
                in.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        return videos;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}

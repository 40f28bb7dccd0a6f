/*
 * Reads the service's player page as UTF-8 text and extracts the video token assigned in its
 * script. It returns null when the body can't be read or no token appears.
 */
package dkc.video.services.moonwalk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class MoonwalkTokenConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return parseToken(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    /**
     * Matches the video_token key, at least one whitespace character, and a single-quoted value
     * followed by a comma. Group 1 is the value, so "video_token: 'ab12'," gives ab12.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("video_token:\\s+\'([a-z0-9A-Z-_+]+)\',", Pattern.DOTALL|Pattern.MULTILINE|Pattern.CASE_INSENSITIVE);

    public String parseToken(TypedInput body, Type type) {
        try {
            InputStream in = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                StringBuilder text = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
                Matcher matcher = TOKEN_PATTERN.matcher(text.toString());
                if (matcher.find()) {
                    return matcher.group(1);
                }
            } finally {
                reader.close();
                in.close();
            }
        } catch (IOException ioe) {
            // unreadable body: no token
        }
        // A null result makes getVideoToken fall back to the token it was given.
        return null;
    }
}

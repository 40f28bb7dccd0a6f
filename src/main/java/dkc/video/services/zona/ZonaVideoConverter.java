/*
 * Retrofit converter that turns a 24video reply into a ZonaVideo. It reads the body as UTF-8 and
 * keeps only the text from the first { to the last }, so a JSONP callback wrapper is dropped, then
 * parses that text with Gson. toBody returns null, so it serves responses only.
 */
package dkc.video.services.zona;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Парсинг данных из 24video в ZonaVideo
 */
public class ZonaVideoConverter implements Converter {

    public ZonaVideoConverter() {
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parseVideo(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public ZonaVideo parseVideo(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream is = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            try {
                StringBuilder buf = new StringBuilder();
                String str = null;
                while ((str = reader.readLine()) != null) buf.append(str);
                // An empty body skips parsing and falls through to the null return at the end.
                if(buf.length() > 0) {
                    String json = buf.toString();
                    //hack for jsonp
                    int start = json.indexOf("{");
                    int end = json.lastIndexOf("}");
                    // If the body has no braces, or its only } is at index 0, nothing is parsed
                    // and null is returned. For example, cb({"title":"x"}); is cut down to
                    // {"title":"x"}.
                    if(start >= 0 && end > 0) {
                        json = json.substring(start, end+1);
                        Gson gson = new Gson();
                        return gson.fromJson(json, ZonaVideo.class);
                    }
                }
            } finally {
                // The reader and then the stream are closed whether parsing returns, fails, or
                // falls through to null.
                reader.close();
                is.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        return null;
    }
}

/*
 * Converter that parses the body as UTF-8 HTML with Jsoup and returns the src of the first iframe
 * that has one. It gives an empty string when there is none, and null when reading fails.
 */
package dkc.video.services.ofx;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class IframeSourceConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) {
        return readIframeSource(body, type);
    }

    public String readIframeSource(TypedInput body, Type type) {
        String url = null;
        try {
            InputStream in = body.in();
            try {
                Document doc = Jsoup.parse(in, "UTF-8", "http://ofx.to");
                // The base URI only affects resolving relative links; attr reads the first
                // matching element that carries the attribute.
                url = doc.select("iframe").attr("src");
            } finally {
                in.close();
            }
        } catch (IOException ignored) {}
        return url;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}

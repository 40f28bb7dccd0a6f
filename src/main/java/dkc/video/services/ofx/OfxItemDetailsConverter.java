/*
 * Converter for a movie page. It reads the windows-1251 body and keeps only the lines from the
 * movie box marker through the share box marker. It then parses that fragment with Jsoup into an
 * OfxItemDetails. A page without the start marker gives null, and read failures become a
 * ConversionException.
 */
package dkc.video.services.ofx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class OfxItemDetailsConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return readDetails(body, type);
    }

    public OfxItemDetails readDetails(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream in = body.in();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "windows-1251"));
            try {
                StringBuilder sb = new StringBuilder();
                boolean valid = false;
                String line;
                // keep only the lines from the movie box up to the share box
                while ((line = br.readLine()) != null) {
                    // The start line is kept, and the stop line is appended before breaking, so
                    // both marker lines are in the fragment.
                    if (line.contains("class=\"box box-movie\"")) valid = true;
                    if (valid) sb.append(line);
                    if (valid && line.contains("class=\"box box-connect box-share\"")) {
                        break;
                    }
                }
                if (sb.length() > 0) {
                    return parseDetails(sb.toString());
                }
            } finally {
                br.close();
                in.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        return null;
    }

    private OfxItemDetails parseDetails(String body) {
        // Here the second argument is the base URI; the text was already decoded by the reader.
        Document doc = Jsoup.parse(body, "windows-1251");
        OfxItemDetails details = new OfxItemDetails();
        details.setName(doc.select("h1").text());
        details.setPoster("http://ofx.to" + doc.select(".poster > img").attr("src"));
        // Takes the dd right after the dt containing the label; a missing label gives an empty
        // string.
        details.setQuality(doc.select(".info-list dt:contains(Качество :) + dd").text());
        details.setTranslation(doc.select(".info-list dt:contains(Перевод :) + dd").text());
        // Empty when #film-modal holds no iframe with a src.
        details.setPlayerUrl(doc.select("#film-modal iframe").attr("src"));
        return details;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}

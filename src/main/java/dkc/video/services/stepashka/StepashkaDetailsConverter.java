/*
 * Converts a details page into a StepashkaItemDetails in two steps. It first cuts the relevant
 * block out of the raw HTML line by line, then queries that fragment with Jsoup selectors. Besides
 * the display fields, it derives the player id from the flash player parameters. Only the response
 * direction is implemented.
 */
package dkc.video.services.stepashka;

import android.text.TextUtils;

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

public class StepashkaDetailsConverter implements Converter  {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parseDetails(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        // Used only for responses; writing a request body through this converter yields null.
        return null;
    }

    public StepashkaItemDetails parseDetails(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream is = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            try {
                String line;
                boolean contentFound = false;
                StringBuilder sb = new StringBuilder();

                // Collect lines from the content block up to the related/comments section
                while ((line = reader.readLine()) != null) {
                    // The line that opens the dpad block starts collection and is itself kept. The
                    // line with the related or mc-container marker is appended before the loop
                    // stops. Lines are joined without newlines.
                    if (line.contains("class=\"dpad\""))
                        contentFound = true;
                    if (contentFound)
                        sb.append(line);
                    if (contentFound && (line.contains("class=\"related\"") || line.contains("id=\"mc-container\"")))
                        break;
                }

                // With no dpad marker nothing is collected, and control falls through to return
                // null.
                if (sb.length() > 0)
                    return parseDetailsHtml(sb.toString());

            } finally {
                reader.close();
                is.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        return null;
    }

    private StepashkaItemDetails parseDetailsHtml(String html) {
        Document doc = Jsoup.parse(html, "UTF-8");

        StepashkaItemDetails details = new StepashkaItemDetails();

        // Selectors that match nothing give empty strings rather than null, so every text field is
        // at least empty.
        details.setName(doc.select(".video-title h2").text());
        details.setAlternativeName(doc.select(".alternative-title").text());
        details.setYear(doc.select(".title-year").text());
        details.setPoster(doc.select(".maincont .cover").attr("src"));
        details.setQuality(doc.select(".baseinfo .quality").text());

        String flashVars = doc.select("param[name=flashvars]").attr("value");
        // Removes every "st=" occurrence, not only a leading one, before the player path is
        // searched for.
        flashVars = flashVars.replace("st=","");
        if (! TextUtils.isEmpty(flashVars)) {
            final String playerTag = "/player/";
            int idx = flashVars.indexOf(playerTag);
            if (idx > 0)
                details.setPlayerId(flashVars.substring(idx + playerTag.length()));
        }

        return details;
    }

}

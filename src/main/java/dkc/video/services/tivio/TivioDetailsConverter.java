/*
 * Builds TivioDetails from a windows-1251 page in one pass over its lines, gathering two
 * fragments. The content block is parsed with Jsoup selectors for the descriptive fields. The
 * player script is searched for the JSON object passed to the Uppod player, which Gson maps to
 * UppodConfig. That config holds either a single file or an embedded playlist JSON string, and
 * either one becomes the VideoStream list set on the details.
 */
package dkc.video.services.tivio;

import android.text.TextUtils;

import com.google.gson.Gson;

import dkc.video.services.UppodConfig;
import dkc.video.services.entities.VideoStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class TivioDetailsConverter implements Converter {

    /**
     * Captures the object literal passed to new Uppod, which may not contain a semicolon. For
     * example, "new Uppod({"file":"a.mp4"});" gives {"file":"a.mp4"}.
     */
    private static Pattern uppodPattern = Pattern.compile("new Uppod\\((\\{[^;]+\\})\\);", Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parseDetails(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public TivioDetails parseDetails(TypedInput body, Type type) throws ConversionException {
        try {
            InputStream is = body.in();
            // The page is read as windows-1251 so that Cyrillic text, including the labels the
            // quality and year selectors match, decodes correctly.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "windows-1251"));

            try {
                String line;
                boolean contentFound = false, uppodFound = false;
                StringBuilder sb = new StringBuilder(), playerScript = new StringBuilder();

                // sb gets the content block up to the player, playerScript the player script
                while ((line = reader.readLine()) != null) {
                    // The content block runs from the dle-content line through the line with the
                    // player class, which is still appended. After it, contentFound turns false,
                    // so later lines are skipped unless another dle-content line restarts
                    // collection.
                    if (line.contains("id='dle-content'"))
                        contentFound = true;
                    if (contentFound)
                        sb.append(line);
                    if (contentFound && line.contains("class=\"player\""))
                        contentFound = false;
                    // Script collection starts at the "this.player =" line. The loop ends at the
                    // first later line containing </script>, so nothing after the player script is
                    // read. If the script comes before dle-content, no content block is collected.
                    if (line.contains("this.player ="))
                        uppodFound = true;
                    if (uppodFound)
                        playerScript.append(line);
                    if (uppodFound && line.contains("</script>"))
                        break;
                }

                // Details exist only when a content block was found. Without a player script the
                // stream list is empty rather than null.
                if (sb.length() > 0) {
                    TivioDetails details = parseDetailsHtml(sb.toString());
                    if (details != null)  details.setVideo(extractStreams(playerScript.toString()));
                    return details;
                }

            } finally {
                reader.close();
                is.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        return null;
    }

    private List<VideoStream> extractStreams(String html) {
        Matcher matcher = uppodPattern.matcher(html);
        // A script without an Uppod call gives an empty list.
        return matcher.find() ? parseConfigStreams(matcher.group(1)) : new ArrayList<VideoStream>();
    }

    private List<VideoStream> parseConfigStreams(String json) {
        Gson gson = new Gson();

        UppodConfig config = gson.fromJson(json, UppodConfig.class);

        List<VideoStream> list = new ArrayList<>();

        if (config != null) {
            // A null pl with a non-empty file gives one stream. A non-empty pl is a second JSON
            // document, parsed again, and each of its playlist entries becomes a stream; this wins
            // even if file is also set. A null pl with an empty file, or an empty pl, gives an
            // empty list.
            if (config.pl == null && ! TextUtils.isEmpty(config.file))
                list.add(new VideoStream(config.file));
            else if (! TextUtils.isEmpty(config.pl)) {
                UppodConfig.Pl playlist = gson.fromJson(config.pl, UppodConfig.Pl.class);
                if (playlist != null) {
                    for (UppodConfig.Video video : playlist.playlist) {
                        VideoStream stream = new VideoStream(video.file);
                        // The comment serves as the quality label and, with commas removed, as the
                        // file name. For example, the comment "720p, HD" gives the name "720p
                        // HD.mp4".
                        stream.setName(String.format("%s.mp4", video.comment.replace(",", "")));
                        stream.setQualityLabel(video.comment);
                        list.add(stream);
                    }
                }
            }
        }

        return list;
    }

    private TivioDetails parseDetailsHtml(String html) {
        Document doc = Jsoup.parse(html, "windows-1251");

        TivioDetails details = new TivioDetails();

        details.setName(doc.select(".post-title h1").text());
        // Each value is the span directly after a bold label with that exact text. A missing label
        // gives an empty string.
        details.setQuality(doc.select(".full-data b:containsOwn(Качество) + span").text());
        details.setYear(doc.select(".full-data b:containsOwn(Год) + span").text());
        details.setInfo(doc.select(".description").text());

        details.setPoster(doc.select(".poster img").attr("src"));

        return details;
    }

}

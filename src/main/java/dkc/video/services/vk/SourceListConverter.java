/*
 * Retrofit converter that reads a response body as UTF-8 text and returns, as a list of strings,
 * the src value of every HTML source tag that also has a quoted type attribute. fromBody only
 * forwards to parseSources, and toBody returns null, so it handles responses only.
 */
package dkc.video.services.vk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Парсинг тэга html5 video
 */
public class SourceListConverter implements Converter {
    // <source src="..." type="video/mp4">
    private static final Pattern SOURCE_PATTERN = Pattern.compile("<source[^>]*src=\"([^\"]+)\"[^>]*type=(\"|')(.*?)(\"|')[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        return parseSources(body, type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    /**
     * The type argument is not used; the result is always a list of strings, empty when no tag
     * matches.
     */
    public List<String> parseSources(TypedInput body, Type type) throws ConversionException {
        List<String> sources = new ArrayList<>();
        try {
            InputStream is = body.in();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            try {

                StringBuilder buf = new StringBuilder();
                String str = null;
                while ((str = reader.readLine()) != null) buf.append(str);

                // readLine drops line breaks, so the lines are joined with nothing between them; a
                // tag split across lines still matches because the pattern allows any characters
                // before src.
                String html = buf.toString();
                Matcher matcher = SOURCE_PATTERN.matcher(html);
                // Each match adds group 1, the src value, in document order, and duplicate links
                // are kept.
                while (matcher.find()) {
                    String videoLink = matcher.group(1);
                    sources.add(videoLink);
                }
            } finally {
                // The reader is closed first and then the stream, even when reading or matching
                // throws.
                reader.close();
                is.close();
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        return sources;
    }
}

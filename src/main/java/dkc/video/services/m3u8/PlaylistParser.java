/*
 * Reads a master playlist line by line and pairs each stream-info tag with the URI line that
 * follows it, making one HlsVariant per pair. The first tag or URI line must be the #EXTM3U
 * header, or parsing stops. Each tag's attributes are split into a map with lowercase keys, which
 * is the form HlsVariant looks up.
 */
package dkc.video.services.m3u8;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class PlaylistParser {

    /**
     * Reset on each parse call. It stays null when no variant is found, so callers get null rather
     * than an empty list.
     */
    private List<HlsVariant> entries = null;

    public List<HlsVariant> parse(InputStream in) {
        this.entries = null;
        try {
            Scanner scanner = new Scanner(in);

            HashMap<String, String> attribs = null;
            // Set by a stream-info tag and cleared once its URI is used. A URI line with no
            // pending tag, such as a media segment, is skipped.
            boolean readAttribs = false;
            // The header is checked once, on the first non-empty line that is a tag or a URI.
            // Plain "#" comment lines before it are ignored.
            boolean checkedHead = false;

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                if (TextUtils.isEmpty(line)) continue;
                if (line.startsWith("#EXT")) {
                    if (!checkedHead) {
                        checkHeader(line);
                        checkedHead = true;
                        continue;
                    }
                    // for now we only care about bandwidth and resolution info
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        attribs = parseAttributes(line);
                        readAttribs = true;
                    }
                } else if (!line.startsWith("#")) {
                    // we have to deal with url
                    if (!checkedHead) {
                        // a url before any tag fails the header check
                        checkHeader(line);
                        checkedHead = true;
                    }
                    if (readAttribs) {
                        if (entries == null) entries = new ArrayList<>();
                        HlsVariant v = new HlsVariant(line, attribs);
                        entries.add(v);
                        attribs = null;
                        readAttribs = false;
                    }
                }
            }

            scanner.close();
            in.close();
        } catch (ParseException e) {
            // A failed header check is logged, and the entries collected so far are returned. That
            // is null when the first meaningful line is wrong.
            Log.d(PlaylistParser.class.getName(), e.getMessage());
        } catch (IOException e) {
            Log.d(PlaylistParser.class.getName(), e.getMessage());
        }

        return entries;
    }

    private void checkHeader(String line) throws ParseException {
        if(!line.startsWith("#EXTM3U"))
            throw new ParseException("Playlist doesn't start with #EXTM3U", 0);
    }

    // bandwidth=7396785,resolution=1920x800,codecs="mp4a.40.2,avc1.640028"
    private HashMap<String,String> parseAttributes(String attribStr) {
        HashMap<String,String> result = new HashMap<>();
        String left, right;
        int eqIndex, quoteIndex, commaIndex;

        // The slice keeps the colon, so the loop can drop it the same way it drops each separating
        // comma.
        String str = attribStr.substring(attribStr.indexOf(":"));
        try {
            // A tag with the sample attributes yields three rounds: bandwidth 7396785, resolution
            // 1920x800, then codecs. The codecs value keeps its inner comma because the quoted
            // branch reads up to the closing quote.
            while(str.length() > 0) {
                // drop the leading colon or comma
                str = str.substring(1);
                eqIndex = str.indexOf('=');

                // make substrings
                left = str.substring(0, eqIndex);
                right = str.substring(eqIndex + 1);

                if(right.charAt(0) == '\"') {
                    // attribute value quoted
                    right = right.substring(1);
                    quoteIndex = right.indexOf('\"');
                    // After a quoted value, str starts at the comma following the closing quote,
                    // or is empty at the end of the line.
                    str = right.substring(quoteIndex + 1);
                    right = right.substring(0, quoteIndex);
                } else {
                    // attribute value ends with comma or end of string
                    commaIndex = right.indexOf(',');
                    if(commaIndex == -1)
                        commaIndex = right.length();
                    str = right.substring(commaIndex);
                    right = right.substring(0, commaIndex);
                }
                result.put(left.trim().toLowerCase(), right.trim());
            }
        } catch (NumberFormatException e) {
            // malformed attribute list
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }

        return result;
    }

}

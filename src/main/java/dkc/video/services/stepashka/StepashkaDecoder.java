/*
 * Reverses a character-substitution layer and then Base64 decodes, turning an encoded player
 * response into UTF-8 text.
 */
package dkc.video.services.stepashka;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StepashkaDecoder {

    static String alphabetFrom = "GdR0MY4v6utifcslB5n2VZJmL=", alphabetTo = "1wQo9UaNxDX7zHy3egTWb8kIpr";

    public static String decodeWithAlphabets(String data, String alphabetFrom, String alphabetTo) {
        char[] a = alphabetFrom.toCharArray();
        char[] b = alphabetTo.toCharArray();
        // Swap each pair of characters between the two alphabets, then decode as Base64
        for (int i = 0; i < 26; i++) {
            String x = String.valueOf(a[i]);
            String y = String.valueOf(b[i]);
            // The placeholder makes each pair swap places instead of one character overwriting the
            // other. replaceAll treats x and y as regular expressions, and the loop reads 26
            // entries from each array, so both alphabets need at least 26 characters.
            data = data.replaceAll(x, "___").replaceAll(y, x).replaceAll("___", y);
        }

        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Stays empty only if UTF-8 were unsupported. Android's Base64.decode throws
        // IllegalArgumentException on malformed input rather than returning.
        String result = "";
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Nothing
        }

        return result;
    }
}

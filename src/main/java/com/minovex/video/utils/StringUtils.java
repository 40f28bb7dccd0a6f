package com.minovex.video.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.minovex.video.errors.ParseError;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {

    private static Pattern pattern = null;

    /**
     * Returns the lowercase hex MD5 digest of the UTF-8 bytes of input.
     */
    public static String md5(String input) {
        final byte[] md5;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            md5 = digest.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Each byte becomes two hex chars, so a 16-byte digest gives 32 chars.
        final StringBuilder builder = new StringBuilder(md5.length * 2);
        for (byte b : md5) {
            // Masking turns the signed byte into 0..255. Values below 0x10 get a leading '0', so
            // 0x0a becomes "0a" and the output stays fixed width.
            int i = (b & 0xFF);
            if (i < 0x10) builder.append('0');
            builder.append(Integer.toHexString(i));
        }
        return builder.toString();
    }

    /**
     * Treats uri as a package name. Returns true only when the package manager knows it. A null
     * context gives false.
     */
    public static boolean isAppInstalled(String uri, Context context) {
        boolean installed = false;
        if (context != null) {
            try {
                context.getPackageManager().getApplicationInfo(uri, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

    /**
     * <p>Unescapes any Java literals found in the <code>String</code>.
     * For example, it will turn a sequence of <code>'\'</code> and
     * <code>'n'</code> into a newline character, unless the <code>'\'</code>
     * is preceded by another <code>'\'</code>.</p>
     *
     * @param str the <code>String</code> to unescape, may be null
     * @return a new unescaped <code>String</code>, <code>null</code> if null string input
     */
    public static String unescapeJava(String str) throws ParseError {
        if (str == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter(str.length());
            unescapeJavaTo(writer, str);
            return writer.toString();
        } catch (IOException ioe) {
            // this should never ever happen while writing to a StringWriter
            throw new ParseError(ioe);
        }
    }

    /**
     * <p>Unescapes any Java literals found in the <code>String</code> to a
     * <code>Writer</code>.</p>
     * <p/>
     * <p>For example, it will turn a sequence of <code>'\'</code> and
     * <code>'n'</code> into a newline character, unless the <code>'\'</code>
     * is preceded by another <code>'\'</code>.</p>
     * <p/>
     * <p>A <code>null</code> string input has no effect.</p>
     *
     * @param out the <code>Writer</code> used to output unescaped characters
     * @param str the <code>String</code> to unescape, may be null
     * @throws IllegalArgumentException if the Writer is <code>null</code>
     * @throws IOException              if error occurs on underlying Writer
     */
    public static void unescapeJavaTo(Writer out, String str) throws ParseError, IOException {
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (str == null) {
            return;
        }
        int sz = str.length();
        StringBuilder unicode = new StringBuilder(4);
        boolean hadSlash = false;
        boolean inUnicode = false;
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (inUnicode) {
                // if in unicode, then we're reading unicode
                // values in somehow
                unicode.append(ch);
                // Exactly four chars are taken, whatever they are, and non-hex content raises
                // ParseError. If the input ends before four chars, the partial escape is dropped
                // without an error.
                if (unicode.length() == 4) {
                    // unicode now contains the four hex digits
                    // which represents our unicode character
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        out.write((char) value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        throw new ParseError(
                                "Unable to parse unicode value: " + unicode);
                    }
                }
                continue;
            }
            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case '\\':
                        out.write('\\');
                        break;
                    case '\'':
                        out.write('\'');
                        break;
                    case '\"':
                        out.write('"');
                        break;
                    case 'r':
                        out.write('\r');
                        break;
                    case 'f':
                        out.write('\f');
                        break;
                    case 't':
                        out.write('\t');
                        break;
                    case 'n':
                        out.write('\n');
                        break;
                    case 'b':
                        out.write('\b');
                        break;
                    case 'u': {
                        inUnicode = true;
                        break;
                    }
                    // An unrecognised escape drops the backslash, so "\q" becomes "q". Octal
                    // escapes are not handled, so "\0" becomes "0".
                    default:
                        out.write(ch);
                        break;
                }
                continue;
            } else if (ch == '\\') {
                hadSlash = true;
                continue;
            }
            out.write(ch);
        }
        // A lone backslash at the very end is kept as-is.
        if (hadSlash) {
            out.write('\\');
        }
    }

    /**
     * Non-positive sizes give "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // digitGroups is floor(log base 1024 of size). 1536 gives 1 and "1.5 kB". 1023 gives 0 and
        // "1,023 B". Grouping and decimal symbols follow the default locale.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024,
                digitGroups)) + " " + units[digitGroups];
    }
}

/*
 * Collects screenshot links from the rel attributes of item anchors inside a screenshot gallery
 * block. ItemDetailsParser calls the static parseScreenshots directly; parseContent stores its
 * result in screenshots for non-blank input and keeps the previous list for blank input.
 */
package com.minovex.fs.data.parsers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenshotParser extends TextParser {
    private static final Pattern screenshotPattern = Pattern.compile("<a[^>]*class=\"item[^>]*rel=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    ArrayList<String> screenshots = new ArrayList<>();

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }

    @Override
    protected void parseContent(String data) {
        if (data.trim().length() > 0) {
            screenshots = parseScreenshots(data);
        }
    }

    public static ArrayList<String> parseScreenshots(String html) {
        String screenshotBlock = extractBetween(html, "div class=\"b-screenshots-gallery\"", "</table>");
        ArrayList<String> res = new ArrayList<>();
        Matcher matcher = screenshotPattern.matcher(screenshotBlock);
        while (matcher.find()) {
            res.add(matcher.group(1).trim());
        }
        return res;
    }
}

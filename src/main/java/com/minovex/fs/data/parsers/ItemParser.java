/*
 * Extracts catalog entries from HTML fragments with regular expressions and fills Item objects
 * with what it finds. parseItems scans a page for poster links and passes each link body to
 * parseItem. When the page has no poster link, it falls back to subject links, which
 * parseSeriesItem reads. parseTitle splits a "Name / Other (years)" string and is also called from
 * SearchResultParser. parsePopularSeries reads one popular-series block for PopularSeriesParser.
 * All patterns are static and compiled once; DOTALL lets the lazy groups span line breaks, and
 * CASE_INSENSITIVE lets tag and class names match in any case.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.Item;
import com.minovex.video.io.parser.BasicHtmlParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemParser {
    private static final Pattern subjectLinkPattern = Pattern.compile("<a\\s*class=\"subject-link\" href=\"([^\"]+)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern seriesLinkPattern = Pattern.compile("<b\\s*class=\"subject-link m-full\"[^>]*>\\s*<img\\s*src=\"([^\"]+)\"[^>]*>\\s*<span>(.*?)</span>\\s*</b>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern qualityPattern = Pattern.compile("<b class=\"quality\\s+m-([^\"]+)\"[^>]*>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern datePattern = Pattern.compile("<b\\s*class=\"date[^\"]*\">([^<]+)</b>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern paragraphPattern = Pattern.compile("<p[^>]*>([^<]+)</p>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern seriesTitlePattern = Pattern.compile("<span\\s*class=\"b-poster-series__title\"[^>]*>\\s*<b\\s*>([^<]+)</b>\\s*</span>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the episode text inside the num element, up to the nested date element; group 2
     * is that nested date text.
     */
    private static final Pattern seriesNumDatePattern = Pattern.compile("<b\\s*class=\"num[^\"]*\"\\s*>([^<]+)<b\\s*class=\"date[^\"]*\"\\s*>([^<]+)</b>\\s*</b>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 takes everything after "url" up to the next double quote, e.g. "('/img/p.jpg')" from
     * a style attribute; parsePopularSeries strips the quotes and parentheses from it to get
     * "/img/p.jpg".
     */
    private static final Pattern popularPattern = Pattern.compile("<a\\s*href=\"([^\"]+)\"[^>]+url([^\"]+)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    private static final Pattern posterLinkPattern = Pattern.compile("<a\\s*class=\"b-poster-(?:detail|tile)__link\" href=\"([^\"]+)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern posterImagePattern = Pattern.compile("<span\\s*class=\"b-poster-(?:detail|tile)__image\"[^>]*>\\s*<img\\s*src=\"([^\"]+)\"[^>]*>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern posterTitlePattern = Pattern.compile("<span\\s*class=\"b-poster-(?:detail|tile)__title(?:-full)?\"[^>]*>(.*?)</span>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern posterInfoItemsPattern = Pattern.compile("<span\\s*class=\"b-poster-(?:detail|tile)__title-info-items\"[^>]*>(.*?)</span>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern posterFieldPattern = Pattern.compile("<span\\s*class=\"b-poster-detail__field\"[^>]*>(.*?)</span>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final Pattern qualitySpanPattern = Pattern.compile("<span class=\"quality\\s+m-([^\"]+)\"[^>]*>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the vote kind word and group 2 its digits; parseItem uses only the kinds
     * "positive" and "negative".
     */
    private static final Pattern votePattern = Pattern.compile("<span\\s*class=\"b-poster-(?:detail|tile)__(?:title-info-)?vote-([a-z]+)\"[^>]*>(\\d+)</span>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    public ItemParser() {
        super();
    }

    /**
     * Returns an empty list for a null body. The two layouts are exclusive: if even one poster
     * link is found, subject links are never scanned.
     */
    public static ArrayList<Item> parseItems(String body) {
        ArrayList<Item> items = new ArrayList<>();
            if(body!=null) {
                Matcher m = posterLinkPattern.matcher(body);
                // This first find decides the layout, so its match must be added before the loop
                // continues from it.
                if (m.find()) {
                    items.add(parseItem(m.group(1), m.group(2)));
                    while (m.find()) {
                        items.add(parseItem(m.group(1), m.group(2)));
                    }
                }else {//check for list of series
                    m = subjectLinkPattern.matcher(body);
                    while (m.find()) {
                        items.add(parseSeriesItem(m.group(1), m.group(2)));
                    }
                }

            }
            return items;
    }

    /**
     * url is the link href and body is the inner HTML of the link. Every field is optional: when a
     * pattern does not match, the Item keeps its default value.
     */
    private static Item parseItem(String url, String body) {
        Item item = new Item();
        item.setUrl(url);
        Matcher m = posterImagePattern.matcher(body);
        if (m.find())
            item.setPosterUrl(m.group(1).trim());

        m = posterTitlePattern.matcher(body);
        if (m.find())
            item.setName(BasicHtmlParser.stripNbsp(m.group(1).trim()));

        // Only the first match is used. The info-items span is preferred, and the detail field
        // span is read only when no info-items span exists.
        m = posterInfoItemsPattern.matcher(body);
        if (m.find()) {
            String years = m.group(1).trim();
            parseYearInfo(item, years);
        } else {
            m = posterFieldPattern.matcher(body);
            if (m.find()) {
                String years = m.group(1).trim();
                parseYearInfo(item, years);
            }
        }
        m = qualitySpanPattern.matcher(body);
        while (m.find()){
            // Every quality span is appended in lower case, so repeated spans give repeated
            // entries.
            item.getQuality().add(m.group(1).trim().toLowerCase());
        }
        m = votePattern.matcher(body);
        while (m.find()){
            String type = m.group(1);
            String votes = m.group(2).trim();
            // The pattern only admits digits, but a count beyond Integer.MAX_VALUE makes parseInt
            // throw; that exception is swallowed, so the vote stays unset.
            try {
                int val = Integer.parseInt(votes);
                if(type.toLowerCase().equals("positive"))
                    item.setVotesPos(val);
                else if(type.toLowerCase().equals("negative"))
                    item.setVotesNeg(val);
            }catch (Exception ignored){

            }
        }
        return item;
    }

    /**
     * Splits on the bullet, e.g. "2010 ● USA, drama" gives years "2010 " and info " USA, drama"
     * before stripNbsp. Tokens after the second are dropped. Without a bullet, the whole string
     * becomes info and years is left unchanged.
     */
    private static void parseYearInfo(Item item, String years) {
        String [] tokens = years.split("●");
        if(tokens.length > 1) {
            item.setYears(BasicHtmlParser.stripNbsp(tokens[0]));
            item.setInfo(BasicHtmlParser.stripNbsp(tokens[1]));
        }else {
            item.setInfo(BasicHtmlParser.stripNbsp(years));
        }
    }

    /**
     * Quality and date are read from the whole anchor body, whether or not the series link pattern
     * matched.
     */
    private static Item parseSeriesItem(String url, String body) {
        Item item = new Item();
        item.setUrl(url);
        Matcher m = seriesLinkPattern.matcher(body);
            if (m.find()) { //series link
                item.setPosterUrl(m.group(1).trim());
                String text = m.group(2).trim();
                int pos = text.indexOf("<p");
                // pos > 0 requires some name text before the first paragraph. If the text starts
                // with "<p" or has no paragraph, the whole text, markup included, becomes the
                // name.
                if(pos > 0) {
                    item.setName(text.substring(0, pos).trim());
                    m = paragraphPattern.matcher(text);
                    if(m.find()) {
                        String year = m.group(1);
                        String sub = null;
                        // With two paragraphs, the first is the alternate name and the second the
                        // years, e.g. "Name<p>Other</p><p>(2010)</p>" gives extName "Other" and
                        // years "2010". With one paragraph, it holds the years.
                        if (m.find())
                            sub = m.group(1);
                        if(sub==null) {
                            year = year.replace("(", "");
                            year = year.replace(")", "");
                            item.setYears(year.trim());
                        } else {
                            item.setExtName(year.trim());
                            sub = sub.replace("(", "");
                            sub = sub.replace(")", "");
                            item.setYears(sub.trim());
                        }
                    }
                }else
                    item.setName(text);
            }

            m = qualityPattern.matcher(body);
            while (m.find()){
                item.getQuality().add(m.group(1).trim().toLowerCase());
            }

            m = datePattern.matcher(body);
            if (m.find())
                item.setInfo(m.group(1).trim().toLowerCase());
        return item;
    }

    // Splits a title like "Name / Other name (years)" into name, ext name and years
    public static void parseTitle(String text, Item item) {
        // Trace for "Name / Other (2010)": the parentheses at 13 and 18 give years "2010" and an
        // end of 13. The slash at 5 gives name "Name" and extName "Other", from the trimmed text
        // between 6 and 13.
        boolean hasYear = false;
        int pos = text.lastIndexOf(")");
        int posStart = text.lastIndexOf("(");
        // Needs at least one character between the parentheses and more than two before "(". A ")"
        // that comes before the last "(" means no year is taken.
        if(pos > posStart + 1 && posStart > 2) {
            item.setYears(text.substring(posStart+1, pos).trim());
            pos = posStart;
            hasYear = true;
        }
        int posSep = text.lastIndexOf("/");
        // With no slash, the opening parenthesis acts as the separator, so "Name (2010)" gives
        // name "Name" and no extName, because 6 < 5 fails.
        if(hasYear && posSep <= 0)
            posSep = posStart;

        // A separator at index 2 or less, e.g. "AB/C", keeps the whole text, years included, as
        // the name.
        if(posSep > 2) {
            int end = (hasYear ? pos : text.length());
            item.setName(text.substring(0, posSep).trim());
            if(posSep+1 < end)
                item.setExtName(text.substring(posSep+1, end).trim());
        } else {
            item.setName(text);
        }
    }

    /**
     * Only the first matching anchor is used. If none matches, the returned Item carries only the
     * popular flag. Group 3, the inner HTML, feeds the title, quality and episode patterns.
     */
    public static Item parsePopularSeries(String body) {
        Item item = new Item();
        item.setIsPopularSeries(true);
        Matcher m = popularPattern.matcher(body);
        if (m.find()) {
            String url = m.group(1);
            String info = m.group(2);
            info = info.replace("'", "");
            info = info.replace("(", "");
            info = info.replace(")", "");
            String text = m.group(3);
            item.setUrl(url);
            m = seriesTitlePattern.matcher(text);
            if (m.find()) {
                String title = m.group(1).trim();
                parseTitle(title, item);

            }
            m = qualityPattern.matcher(text);
            while (m.find()){
                item.getQuality().add(m.group(1).trim().toLowerCase());
            }
            m = seriesNumDatePattern.matcher(text);
            // Only the episode text, group 1, is kept as info; the nested date in group 2 is not
            // used.
            if (m.find())
                item.setInfo(m.group(1).trim().toLowerCase());

            item.setPosterUrl(info.trim());
        }
        return item;
    }

}

/*
 * Parses a list page of posters into ItemListDetail entries. parseContent narrows the page to the
 * section list before the pager, finds each poster link and passes its URL and inner HTML to
 * parsePoster. parsePoster fills the image, title, years and info, starring, description, quality
 * tags and votes from that inner HTML. items is cleared on each parse, so it holds only the latest
 * page.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.ItemListDetail;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosterListParser extends TextParser {

    private static final Pattern posterLinkPattern = Pattern.compile("<a\\s*class=\"b-poster-detail__link\" href=\"([^\"]+)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);

    private static final Pattern posterImagePattern = Pattern.compile("<span\\s*class=\"b-poster-detail__image\"[^>]*>\\s*<img\\s*src=\"([^\"]+)\"[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern posterTitlePattern = Pattern.compile("<span\\s*class=\"b-poster-detail__title\"[^>]*>(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern fieldPattern = Pattern.compile("<span\\s*class=\"b-poster-detail__field\"[^>]*>(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern descriptionPattern = Pattern.compile("<span\\s*class=\"b-poster-detail__description\"[^>]*>(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern qualityPattern = Pattern.compile("<span class=\"quality\\s+m-([^\"]+)\"[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern votePattern = Pattern.compile("<span\\s*class=\"b-poster-detail__vote-([a-z]+)\"[^>]*>(\\d+)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    private ArrayList<ItemListDetail> items = new ArrayList<>();

    public ArrayList<ItemListDetail> getItems() {
        return items;
    }

    @Override
    public boolean hasResult() {
        return items != null && items.size() > 0;
    }

    @Override
    protected void parseContent(String text) throws ParseError {
        // Whitespace-only input is rejected before items is cleared, so the previous list
        // survives.
        if (text.trim().length() <= 0)
            throw new ParseError(text.trim());

        items.clear();
        int startPos = text.indexOf("<div class=\"b-section-list");
        int endPos = text.indexOf("<div class=\"b-pager");
        // Narrowing needs both markers after position 0; if either is missing (indexOf gives -1)
        // or sits at the very start, the whole page is searched.
        text = startPos > 0 && endPos > 0 ? text.substring(startPos, endPos) : text;
        Matcher matcher = posterLinkPattern.matcher(text);
        // The first find and the loop both add a poster, so together they add one entry per match,
        // in page order.
        if (matcher.find()) {
            ItemListDetail detail = parsePoster(matcher.group(1), matcher.group(2));
            items.add(detail);
            while (matcher.find()) {
                detail = parsePoster(matcher.group(1), matcher.group(2));
                items.add(detail);
            }
        }
    }

    private ItemListDetail parsePoster(String url, String innerText) {
        ItemListDetail detail = new ItemListDetail();
        detail.setUrl(url);
        Matcher matcher = posterImagePattern.matcher(innerText);
        if (matcher.find())
            detail.setPosterUrl(matcher.group(1).trim());

        matcher = posterTitlePattern.matcher(innerText);
        if (matcher.find())
            detail.setName(com.minovex.video.parsing.text.TextCleaner.clean( matcher.group(1).trim() ) );

        // The first field span is split on "●": with two or more parts, the first becomes years
        // and the second info, and later parts are ignored; for "2010 ● Drama" the years come from
        // "2010 " and the info from " Drama", each passed through TextCleaner.clean. Without the
        // separator the whole text becomes info.
        matcher = fieldPattern.matcher(innerText);
        if (matcher.find()) {
            String info = matcher.group(1).trim();
            String[] tokens = info.split("●");
            if (tokens.length > 1) {
                detail.setYears(com.minovex.video.parsing.text.TextCleaner.clean(tokens[0]));
                detail.setInfo(com.minovex.video.parsing.text.TextCleaner.clean(tokens[1]));
            } else
                detail.setInfo(com.minovex.video.parsing.text.TextCleaner.clean(info));
        }
        // A second field span, if present, is stored as starring, trimmed but not cleaned.
        if (matcher.find())
            detail.setStarring(matcher.group(1).trim());

        matcher = descriptionPattern.matcher(innerText);
        if (matcher.find())
            detail.setDescription(removeBreakTags(matcher.group(1)).trim());

        // Each quality span adds its lowercased class suffix, so class "quality m-HD" adds "hd".
        matcher = qualityPattern.matcher(innerText);
        while(matcher.find()) {
            detail.getQuality().add(matcher.group(1).trim().toLowerCase());
        }

        // Only "positive" and "negative" types are used, in any letter case. The value is digits
        // only, so parseInt fails only past int range, and such a vote is skipped.
        matcher = votePattern.matcher(innerText);
        while(matcher.find()) {
            String vote_type = matcher.group(1);
            String vote_val_str = matcher.group(2).trim();
            try {
                int vote_val = Integer.parseInt(vote_val_str);
                if(vote_type.toLowerCase().equals("positive")) {
                    detail.setVotesPos(vote_val);
                }else if(vote_type.toLowerCase().equals("negative")){
                    detail.setVotesNeg(vote_val);
                }
            }catch (Exception ignored){
            }
        }
        return detail;
    }
}

/*
 * Turns an item's HTML page into an ItemDetails plus a list of similar items, and buildResult
 * packs these with the feedback flag and trailer page link into an ItemState. parseContent chooses
 * where the title and tag info come from: the player block if present, else the tab content, else
 * the subcategory header with the material info list. It then reads votes, description, duration,
 * similar posters, quality, images and trailer links from fixed page regions. The private helpers
 * write into the details object created at the start of parseContent, so they only work after it
 * has been set.
 */
package com.minovex.fs.data.parsers;

import android.text.Html;
import android.text.TextUtils;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemDetailsParser extends TextParser {

    private final static Pattern imagePattern = Pattern.compile("link\\s*rel=\"image_src\"\\s*href=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern qualityPattern = Pattern.compile("<meta\\s*name=\"quality\"\\s*content=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern playerTitlePattern = Pattern.compile("class=\"b-player-skin__header-inner[^>]*>\\s*<span[^>]*>([^<]+)</span", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern playerOriginPattern = Pattern.compile("class=\"b-player-skin__header-origin[^>]*>([^<]+)</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern subcategoryTitlePattern = Pattern.compile("<div\\s*class=\"head__title\"\\s*>\\s*<b\\s*class=\"b-subcategory-title\"\\s*>([^<]+)</b>([^<]+)</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern votePattern = Pattern.compile("m-tab-item__vote-value_type_([a-z]+)[^>]*>([^<]+)</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern tagLinkPattern = Pattern.compile("<a\\s*href=\"([^\"]+)\"[^>]+>\\s*<span[^>]*>(.*?)</span>\\s*</a>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern descriptionPattern = Pattern.compile("<p\\s*class=\"item-decription[^\"]+\"[^>]*>(.*?)</p>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern statusPattern = Pattern.compile("<div[^>]+class=\"b-player-skin__status[^>]+>(.*?)</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    /**
     * Matches a table cell whose text contains "сезон" followed later by "серия"; parseInfo uses
     * it as the status line when no status div exists.
     */
    private final static Pattern episodesPattern = Pattern.compile("<td[^<]+?>([^<]+сезон[^<]+серия[^<]+)<\\/td>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    private final static Pattern finishedPattern = Pattern.compile("<span[^>]+class=\"serial-period-finished[^>]+>(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern durationPattern = Pattern.compile("<span\\s*itemprop=\"duration[^>]+>(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern videoUrlPattern = Pattern.compile("<meta\\s*property=\"og:video\"\\s+content=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    private final static Pattern tabTitlePattern = Pattern.compile("class=\"b-tab-item__title-inner[^>]*>\\s*<span[^>]*>([^<]+)</span", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern tabOriginPattern = Pattern.compile("class=\"b-tab-item__title-origin[^>]*>([^<]+)</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern trailerPosterPattern = Pattern.compile("class=\"b-trailer-poster\"[^>]*href=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    private final static Pattern posterPattern = Pattern.compile("<div\\s*class=\"b-poster-new\"\\s*>\\s*<a\\s*href=\"([^\"]+)\"[^>]+>(.*?)</a", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern posterImagePattern = Pattern.compile("class=\"b-poster-new__image-poster[^>]+url\\(([^)]+)\\)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    private final static Pattern posterTitlePattern = Pattern.compile("<span\\s*class=\"m-poster-new__full_title\">([^<]*)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * Removed from each tag's span text in addTag, so an opening tag-title span and the text up to
     * the next tag are dropped before the name is decoded.
     */
    private final String tagTitleRegex = "<span\\s*class=\"tag-title[^>]+>[^<]+";

    /**
     * Null until parseContent runs on non-blank text; each such call builds a fresh instance.
     */
    private ItemDetails details;
    /**
     * Similar items, cleared and refilled by parseSimilar on each parse and passed to ItemState in
     * buildResult.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private boolean hasUserFeedback = false;
    /**
     * Set only when a trailer poster link is found; otherwise it keeps its prior value, null at
     * first.
     */
    private String trailerPageUrl = null;

    /**
     * Called before any parse, the state holds a null details and an empty items list.
     */
    public com.minovex.fs.data.ItemState buildResult() {
        com.minovex.fs.data.ItemState state = new com.minovex.fs.data.ItemState();
        state.setDetails(details);
        state.setItems(items);
        state.setHasUserFeedback(hasUserFeedback);
        state.setTrailerPageUrl(trailerPageUrl);
        return state;
    }
    @Override
    protected void parseContent(String text) throws ParseError {

        // Whitespace-only input is rejected with a ParseError carrying the trimmed text, before
        // any field changes.
        if (text.trim().length() <= 0)
            throw new ParseError(text.trim());

        details = new ItemDetails();
        // True unless the whole page contains the no-feedback marker class.
        hasUserFeedback = !text.contains("class=\"b-no-user-feedback\"");

        String playerData = extractBetween(text, "<div class=\"b-player-skin\"", "<div class=\"b-player-skin__screens\"");
        // A result of a different length than the page is taken as the player block being found,
        // so both the title and the tags come from it.
        if (playerData.length() != text.length()) {
            parsePlayerTitle(playerData);
            // The info part is cut from the player block, not the page, so tag links outside the
            // player skin are not read on this path.
            String playerInfo = extractBetween(playerData, "<div class=\"b-player-skin-right", "<div class=\"b-player-skin__screens");
            parseInfo(playerInfo);
        } else {
            // The tab region is both the title source and, when a title is found in it, the tag
            // source.
            String tabInfo = extractBetween(text, "<div class=\"l-tab-item-content", "<div class=\"b-clear");
            parseTabTitle(tabInfo);
            if (TextUtils.isEmpty(details.getName())) { // no tab title, fall back to the subcategory header
                parseSubcategoryTitle(text);
                // Tags come from the material info list here because the tab region gave no title.
                String materialInfo = extractBetween(text, "<ul class=\"b-material-info", "<div class=\"b-clear");
                parseInfo(materialInfo);
            } else
                parseInfo(tabInfo);
        }

        // Votes, description and similar items are read from their own regions whichever title
        // path was taken above.
        String txt = extractBetween(text, "<div class=\"b-tab-item__vote", "<div class=\"bl-content-center");
        parseVotes(txt);

        txt = extractBetween(text, "<div class=\"b-tab-item__description", "<div class=\"b-scroll-to");
        parseDescription(txt);
        txt = extractBetween(text, "<div class=\"b-similar", "<div class=\"clear");
        parseSimilar(txt);

        // The head section up to the first script tag is reused for quality, the fallback image
        // and the video URL.
        String headerInfo = extractBetween(text, "<head", "<script");
        Matcher qualityMatcher = qualityPattern.matcher(headerInfo);
        if (qualityMatcher.find())
            details.setQuality(qualityMatcher.group(1));

        ArrayList<String> screenshots = ScreenshotParser.parseScreenshots(text);
        details.getImages().addAll(screenshots);
        // The header image_src link is added only when the images list is still empty after the
        // screenshots, so the list holds screenshots or that one header image.
        if (details.getImages().size() == 0)
            parseImage(headerInfo);

        Matcher videoUrlMatcher = videoUrlPattern.matcher(headerInfo);
        if (videoUrlMatcher.find()) {
            details.setTrailerUrl(videoUrlMatcher.group(1));
        }
        // Searched in the whole page; only the first match is kept.
        Matcher trailerPosterMatcher = trailerPosterPattern.matcher(text);
        if(trailerPosterMatcher.find()) {
            trailerPageUrl = trailerPosterMatcher.group(1);
        }
    }

    /**
     * The name is group 2, the text after the bold subcategory label; the label in group 1 is not
     * used.
     */
    private void parseSubcategoryTitle(String text) {
        Matcher matcher = subcategoryTitlePattern.matcher(text);
        if (matcher.find()) {
            String name = cleanText(matcher.group(2));
            details.setName(name);
        }
    }

    private void parseImage(String headerInfo) {
        Matcher matcher = imagePattern.matcher(headerInfo);
        if (matcher.find())
            details.getImages().add(matcher.group(1));
    }

    /**
     * The original name is looked for only when a player title matched, so a page with an origin
     * div but no title gets neither name.
     */
    private void parsePlayerTitle(String playerData) {
        Matcher matcher = playerTitlePattern.matcher(playerData);
        if (matcher.find()) {
            String name = cleanText(matcher.group(1));
            details.setName(name);

            matcher = playerOriginPattern.matcher(playerData);
            if (matcher.find()) {
                String originName = cleanText(matcher.group(1));
                details.setOriginalName(originName);
            }
        }
    }

    /**
     * Works like parsePlayerTitle with the tab-item classes; leaving the name unset here is what
     * makes parseContent fall back to the subcategory header.
     */
    private void parseTabTitle(String tabInfo) {
        Matcher matcher = tabTitlePattern.matcher(tabInfo);
        if (matcher.find()) {
            String name = cleanText(matcher.group(1));
            details.setName(name);

            matcher = tabOriginPattern.matcher(tabInfo);
            if (matcher.find()) {
                String originName = cleanText(matcher.group(1));
                details.setOriginalName(originName);
            }
        }
    }

    /**
     * Every vote value div is matched: type "yes" sets positive votes, "no" sets negative ones,
     * and other types are skipped. If a type repeats, the last match wins; for example a "yes" div
     * with text "12" gives votesPos 12.
     */
    private void parseVotes(String txt) {
        Matcher matcher = votePattern.matcher(txt);
        while (matcher.find()) {
            String type = matcher.group(1).trim();
            String value = matcher.group(2).trim();
            int votes = parseVoteCount(value);
            if ("yes".equals(type)) {
                details.setVotesPos(votes);
            } else if ("no".equals(type))
                details.setVotesNeg(votes);
        }
    }

    /**
     * Returns 0 for empty text or anything Integer.parseInt rejects, such as "1 234" or a number
     * beyond int range; "17" gives 17.
     */
    private int parseVoteCount(String voteStr) {
        int res = 0;
        try {
            if (!TextUtils.isEmpty(voteStr))
                res = Integer.parseInt(voteStr.trim());
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Description and duration are independent; each is set only when its pattern matches in the
     * description region, and the duration text is stored without trimming.
     */
    private void parseDescription(String txt) {
        Matcher matcher = descriptionPattern.matcher(txt);
        if (matcher.find()) {
            String description = matcher.group(1);
            description = stripNbsp(removeBreakTags(description));
            details.setDescription(description);
        }
        matcher = durationPattern.matcher(txt);
        if (matcher.find()) {
            String duration = matcher.group(1);
            details.setDuration(duration);
        }
    }

    /**
     * Sorts every tag link into its details list, then builds the status line. The status text
     * comes from the status div if there is one, otherwise from the first season and episode table
     * cell; the finished span only decides the suffix.
     */
    private void parseInfo(String txt) {
        Matcher matcher = tagLinkPattern.matcher(txt);
        while (matcher.find()) {
            addTag(matcher);
        }
        boolean isFinished = false;
        matcher = finishedPattern.matcher(txt);
        if (matcher.find())
            isFinished = matcher.group(1).contains("завершен");

        matcher = statusPattern.matcher(txt);
        if (matcher.find()) {
            String status = matcher.group(1).trim();
            parseStatus(isFinished, status);
        } else {
            matcher = episodesPattern.matcher(txt);
            if (matcher.find()) {
                String status = matcher.group(1).trim();
                parseStatus(isFinished, status);
            }
        }
    }

    /**
     * When finished, "(финал)" is removed and " (завершен)" appended: "5 сезон 10 серия (финал)"
     * becomes "5 сезон 10 серия (завершен)". Otherwise "(финал)" is replaced, so "2 сезон 8 серия
     * (финал)" becomes "2 сезон 8 серия (финал сезона)".
     */
    private void parseStatus(boolean isFinished, String status) {
        if (isFinished)
            status = (status.contains("финал") ? status.replace("(финал)", "").trim() : status) + " (завершен)";
        else
            status = status.replace("(финал)", "(финал сезона)").trim();
        details.setStatus(status);
    }

    /**
     * The href is lowercased before the checks, and the first matching substring in the order
     * shown wins; links matching none are dropped. For example "/video/year/2010/" lands in the
     * year list, as do show_start and show_end links. The name is stripped of the tag-title span
     * and then decoded through Html.fromHtml, which also removes remaining markup.
     */
    private void addTag(Matcher matcher) {
        String href = matcher.group(1).toLowerCase().trim();
        String name = matcher.group(2).replaceAll(tagTitleRegex, "").trim();
        name = Html.fromHtml(name).toString();
        ItemsRef ref = new ItemsRef(name, href);
        if (href.contains("genre"))
            details.getGenre().add(ref);
        else if (href.contains("year"))
            details.getYear().add(ref);
        else if (href.contains("show_start"))
            details.getYear().add(ref);
        else if (href.contains("show_end"))
            details.getYear().add(ref);
        else if (href.contains("made_in"))
            details.getCountry().add(ref);
        else if (href.contains("director"))
            details.getDirector().add(ref);
        else if (href.contains("cast"))
            details.getCast().add(ref);
        else if (href.contains("year"))
            details.getYear().add(ref);
        else if (href.contains("leader"))
            details.getLeader().add(ref);
        else if (href.contains("performer"))
            details.getPerformer().add(ref);

    }

    /**
     * Builds one Item per poster link found in the region. Each item gets its URL, a category name
     * as info when CategoryUtils finds one, and a poster URL and name when their inner patterns
     * match; items are added even when both of those are missing.
     */
    private void parseSimilar(String txt) {
        items.clear();
        Matcher matcher = posterPattern.matcher(txt);
        while (matcher.find()) {
            Item item = new Item();
            String url = matcher.group(1);
            item.setUrl(url);
            Category cat = com.minovex.fs.util.CategoryUtils.findCategoryByUrl(item.getUrl());
            if (cat != null)
                item.setInfo(cat.getName());
            String posterTxt = matcher.group(2).trim();
            Matcher posterMatcher = posterImagePattern.matcher(posterTxt);
            if (posterMatcher.find())
                item.setPosterUrl(stripNbsp(posterMatcher.group(1).replace("\'", "")));
            posterMatcher = posterTitlePattern.matcher(posterTxt);
            if (posterMatcher.find())
                item.setName(posterMatcher.group(1).trim());
            items.add(item);
        }
    }

    @Override
    public boolean hasResult() {
        // True once any non-blank page was parsed, even if no field matched.
        return details != null;
    }
}

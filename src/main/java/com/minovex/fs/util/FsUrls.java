/*
 * Builds and parses site URLs. Relative paths are joined to the root URL stored in AppPrefs, and
 * an item id is pulled from an item URL with two regexes. The category whose URL the item URL
 * contains supplies the prefix for view and play links. getPlayUrl and getViewUrl return null when
 * the input is empty or no category matches.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FsUrls {

    /**
     * Matches a letter segment between slashes followed by an id starting with i or I (case is
     * ignored) and made of letters, digits and dots. The id ends at the first other character,
     * such as a hyphen.
     */
    private static final Pattern itemIdPattern = Pattern.compile(
            "/[a-z]+/(i[a-zA-Z0-9\\.]+)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private static final Pattern itemPathPattern = Pattern.compile(
            "item/(i[a-zA-Z0-9\\.]+)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private static final Pattern posterIdPattern = Pattern.compile(
            "/(\\d+).jpg",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private static final Pattern trailerPattern = Pattern.compile(
            "movietrailer.com.ua/item/([a-zA-Z0-9]+)/",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Example: category URL /video/films/ and item URL /video/films/iAb12-name.html give the id
     * iAb12. The result is the root URL joined with /video/films/view/iAb12?play&file= followed by
     * filePath exactly as given.
     */
    public static String getPlayUrl(Context context, Item item, String filePath) {
        String retVal = null;

        if (!TextUtils.isEmpty(filePath) && item != null && !TextUtils.isEmpty(item.getUrl())) {
            Category cat = findCategory(item.getUrl());
            if (cat != null)
                retVal = makeAbsoluteUrl(context,
                        String.format("%sview/%s?play&file=%s", cat.getUrl(), extractItemId(item.getUrl()), filePath)
                );
        }

        return retVal;
    }

    public static String getViewUrl(Context context, String url) {
        String retVal = null;
        if (!TextUtils.isEmpty(url)) {
            Category cat = findCategory(url);
            if (cat != null)
                retVal = makeAbsoluteUrl(context, String.format("%sview/%s", cat.getUrl(), extractItemId(url)));
        }
        return retVal;
    }

    /**
     * url must not be null: makeAbsoluteUrl passes null back, and startsWith would then throw. The
     * host swap happens only when tryUnlock is set and isDnsBlockHackEnabled agrees.
     */
    public static String resolveUrl(Context context, String url, boolean tryUnlock) {
        String retVal = makeAbsoluteUrl(context, url);

        if (tryUnlock && retVal.startsWith("http://cxz.to") && AppPrefs.isDnsBlockHackEnabled(context))
            retVal = retVal.replace("http://cxz.to", "http://fs.to");

        return retVal;
    }

    /**
     * A null context returns url untouched. Relative URLs get exactly one slash at the join: a
     * root ending in / plus /x drops one slash, and a root without / plus x adds one. URLs
     * starting with http in any case, or with the root, are only trimmed.
     */
    public static String makeAbsoluteUrl(Context context, String url) {
        if (context != null) {
            String rootUrl = AppPrefs.getCurrentRootUrl(context);

            if (url != null && url.length() > 0) {
                if (!url.toLowerCase().startsWith("http") && !url.startsWith(rootUrl)) {
                    if (rootUrl.endsWith("/") && url.startsWith("/"))
                        url = url.substring(1);
                    else if (!rootUrl.endsWith("/") && !url.startsWith("/"))
                        url = "/" + url;

                    url = rootUrl + url;
                }

                url = url.trim();
            }
        }
        return url;
    }

    public static String extractItemId(String url) {
        String retVal = null;

        if (url != null && url.length() > 0) {
            Matcher matcher = itemIdPattern.matcher(url);
            if (matcher.find())
                retVal = matcher.group(1);
            else {
                Matcher matcher2 = itemPathPattern.matcher(url);
                if (matcher2.find())
                    retVal = matcher2.group(1);
            }
        }

        // An id containing a dot keeps only what follows the first dot, re-prefixed with i: i2.Xy9
        // becomes iXy9.
        if (retVal != null && retVal.contains("."))
            retVal = "i" + retVal.substring(retVal.indexOf(".") + 1);

        return retVal;
    }

    /**
     * Returns the first category in FSApp.getCategories() order that has an FS category id and
     * whose URL appears inside url. When one category URL is contained in another, list order
     * decides which one matches.
     */
    public static Category findCategory(String url) {
        if (url != null && url.length() > 0)
            for (Category c : FSApp.getCategories())
                if (c.getFSCategoryId() != null && url.contains(c.getUrl()))
                    return c;
        return null;
    }
}

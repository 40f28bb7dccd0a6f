/*
 * Serializable summary of a film or series in a listing: names, years text, page, poster and
 * trailer URLs, quality labels and vote counts, all non-null at construction. It also builds the
 * WHERE clause and argument array that find a stored copy of itself. A stored copy matches by page
 * URL, by poster URL, optionally by trailer URL, or by name together with years; items sort by
 * name.
 */
package com.minovex.fs.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Item implements Serializable, Comparable<Item> {
    private String name = "";
    private String years = "";
    private String extName = "";
    private String url = "";
    private String trailerUrl = "";
    private String info = "";
    private String posterUrl = "";

    /**
     * Boxed flag, false by default, though a caller can still set it to null.
     */
    public Boolean isPopularSeries() {
        return popularSeries;
    }

    public void setIsPopularSeries(Boolean isPopularSeries) {
        this.popularSeries = isPopularSeries;
    }

    private Boolean popularSeries = false;

    private List<String> quality = new ArrayList<>();

    private Integer votesPos = 0;

    private Integer votesNeg = 0;

    /**
     * Column names referenced by the query that getItemQuery builds.
     */
    public static final String URL_COL = "url";
    public static final String NAME_COL = "name";
    public static final String EXTNAME_COL = "extname";
    public static final String POSTER_COL = "poster";
    public static final String YEARS_COL = "years";
    public static final String SECTION_COL = "section";
    public static final String SUBSECTION_COL = "subsection";
    public static final String TRAILER_COL = "trailer";
    public static final String FAVORITE_ID_COL = "FAVORITE_ID";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     * Placeholders follow the argument order of getItemQueryArgs: URL, poster, the optional
     * trailer, then name and years. The original-name column is matched when an original name
     * exists and the local name otherwise, and getItemQueryArgs must make the same choice.
     */
    public String getItemQuery(boolean includeTrailer) {
        boolean hasOriginalName = !TextUtils.isEmpty(getExtName());
        return includeTrailer
                ? String.format("%s=? or %s=? or %s=? or (%s=? and %s like ?)",
                URL_COL, POSTER_COL, TRAILER_COL, hasOriginalName ? EXTNAME_COL : NAME_COL, YEARS_COL)
                : String.format("%s=? or %s=? or (%s=? and %s like ?)",
                URL_COL, POSTER_COL, hasOriginalName ? EXTNAME_COL : NAME_COL, YEARS_COL);
    }

    public String[] getItemQueryArgs(boolean includeTrailer) {
        boolean hasOriginalName = !TextUtils.isEmpty(getExtName());
        String years = getYears();
        // Years text longer than four characters keeps only its first four characters plus a %
        // wildcard, so "2010-2015" becomes "2010%" and matches any stored value starting with
        // 2010. Shorter text is matched by LIKE as written.
        if (years.length() > 4)
            years = years.substring(0, 4) + "%";
        String[] result;
        if (includeTrailer) {
            String trailer = getTrailerUrl();
            // An empty trailer URL is replaced by the fixed text EMPTY, so the trailer test never
            // compares against an empty value.
            result = new String[]{getUrl(), getPosterUrl(), TextUtils.isEmpty(trailer) ? "EMPTY" : trailer, hasOriginalName ? getExtName() : getName(), years};
        } else
            result = new String[]{getUrl(), getPosterUrl(), hasOriginalName ? getExtName() : getName(), years};
        return result;

    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<String> getQuality() {
        return quality;
    }

    public void setQuality(List<String> quality) {
        this.quality = quality;
    }

    /**
     * Valid only when name, years, poster URL and page URL are all non-blank after trimming.
     */
    public boolean isValid() {
        return getName() != null && getName().trim().length() != 0
                && getYears() != null && getYears().trim().length() != 0
                && getPosterUrl() != null && getPosterUrl().trim().length() != 0
                && getUrl() != null && getUrl().trim().length() != 0;
    }


    /**
     * Orders items by name in String's natural, case-sensitive order.
     */
    @Override
    public int compareTo(Item another) {
        return this.name.compareTo(another.getName());
    }

    public Integer getVotesPos() {
        return votesPos;
    }

    public void setVotesPos(Integer votesPos) {
        this.votesPos = votesPos;
    }

    public Integer getVotesNeg() {
        return votesNeg;
    }

    public void setVotesNeg(Integer votesNeg) {
        this.votesNeg = votesNeg;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }
}

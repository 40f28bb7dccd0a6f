package com.minovex.video.services.tvdb;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.video.services.BaseApiService;

import java.util.ArrayList;

/**
 * Methods for accessing TVdb API.
 *
 */
public class TvdbService extends BaseApiService {

    public static String baseUrl = "http://www.thetvdb.com/";
    public static String apiPath = "api/";
    public static String bannersPath = "banners/";

    /**
     * These are computed once at class load, so assigning baseUrl later does not change them.
     */
    public static String apiUrl = baseUrl + apiPath;
    public static String bannerUrl = baseUrl + bannersPath;
    public static String seriesSearchUrl = apiUrl
            + "GetSeries.php?" + "seriesname=%s";
    /**
     * String.format fills show id, season, episode and language, in that order.
     */
    public static String episodeUrl = apiUrl
            + "YOUR_TVDB_API_KEY/series/%s/default/%d/%d/%s.xml";
    private String language = "en";


    /**
     * Construct a new TVdb API service object.
     *
     * @param context The context.
     * @param lang    The language used for lookups.
     */
    public TvdbService(Context context, String lang) {
        super(context);
        this.language = lang;
    }

    /**
     * Find a show on TheTvDB by name and year.
     *
     * @param query       The name to search for.
     * @param yearAndTime The prefix the first-aired date must start with.
     */
    public Show findShow(String query, String yearAndTime) {
        // Both arguments are required; if either is empty, null is returned without a request.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(yearAndTime)) {
            return null;
        }
        ShowSearchHandler sh = new ShowSearchHandler();
        ArrayList<Show> shlist = sh.searchShows(query, language);
        // Returns the first show whose first-aired value starts with yearAndTime and whose name
        // starts with the query, or whose alias contains it, ignoring case. For example, query
        // "lost" matches a name "Lost Girl" or an alias containing "LOST". Null if no show
        // qualifies.
        for (int i = 0; i < shlist.size(); i++) {
            Show s = shlist.get(i);
            if (TextUtils.isEmpty(s.getFirstAired())) continue;
            if (!s.getFirstAired().startsWith(yearAndTime)) continue;
            if (TextUtils.isEmpty(s.getName()) || !s.getName().toLowerCase().startsWith(query.toLowerCase())) {
                if (TextUtils.isEmpty(s.getAlias()) || !s.getAlias().toLowerCase().contains(query.toLowerCase()))
                    continue;
            }
            return s;
        }
        return null;
    }

    /**
     * Find the given episode of the given season for a show.
     *
     * @param tvdbId  The show tvdb ID for the requested show.
     * @param season  The season index.
     * @param episode The episode index.
     */
    public Episode findEpisode(String tvdbId, int season, int episode) {
        // A new handler per call, because the handler keeps parse state in fields.
        EpisodeHandler sh = new EpisodeHandler();
        return sh.fetchEpisode(tvdbId, season, episode, language);
    }
}

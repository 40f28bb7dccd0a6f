/*
 * Searches many video sources at once for one catalogue item and merges every Video they find into
 * one stream. loadVideos checks the item, then merges one observable per source. Each source
 * checks its preference flag, builds a query from the item's name, original name and first year,
 * and chains the matcher and mapper classes of this package. Every chain ends with
 * onErrorResumeNext, so a failing source contributes nothing instead of ending the merge.
 */
package com.minovex.fs.services;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.fs.data.database.FilmIdCache;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.util.CategoryUtils;
import com.minovex.video.utils.PrefsUtils;

import dkc.video.services.entities.Video;
import dkc.video.services.ex.ExApi;
import dkc.video.services.filmix.FilmixApi;
import dkc.video.services.kinorex.RexApi;
import dkc.video.services.moonwalk.MoonwalkApi;
import dkc.video.services.ofx.OfxApi;
import dkc.video.services.stepashka.StepashkaApi;
import dkc.video.services.tivio.TivioApi;
import dkc.video.services.tree.TreeTVApi;
import dkc.video.services.zona.ZonaApi;
import dkc.video.services.zona.ZonaFilm;

import rx.Observable;

public class VideoSourceLoader {
    /**
     * Package-visible so the chain classes can reach it; TreeFilmMatcher uses it to build its API
     * client.
     */
    Context context;

    public VideoSourceLoader(Context context) {
        this.context = context;
    }

    public Observable<Video> loadVideos(ItemDetails item) {
        // A name and at least one year entry are required up front, because most sources index the
        // first year entry without checking. A null or incomplete item gives an empty stream.
        return item == null || TextUtils.isEmpty(item.getName()) || item.getYear() == null || item.getYear().size() == 0
                ? Observable.empty()
                : Observable.merge(
                loadMoonwalkVideos(item)
                , loadTreeTvVideos(item)
                , loadOfxVideos(item)
                , loadTivioVideos(item)
                , loadKinorexVideos(item)
                , loadFilmixVideos(item)
                , loadPirateVideos(item)
                , loadZonaVideos(item)
                , loadExVideos(item)
        );
    }

    /**
     * Queries eight language and category ids, each through loadExVideo. The film/cartoon and
     * series flags, derived from the item's URL, decide which ids run.
     */
    private Observable<Video> loadExVideos(ItemDetails item) {
        String name = cleanTitle(item.getName());
        // Unlike the other sources, the original name replaces the cleaned name entirely and is
        // used uncleaned.
        if (!TextUtils.isEmpty(item.getOriginalName()))
            name = item.getOriginalName();
        String year = item.getYear().get(0).getTitle();
        boolean isFilm = CategoryUtils.isFilmOrCartoonUrl(item.getUrl());
        boolean isSeries = CategoryUtils.isSerialUrl(item.getUrl());

        // Five ids run only for film or cartoon URLs and three only for series URLs, so an item
        // matching neither queries none.
        return Observable.merge(
                loadExVideo(ExApi.RU_ID_1, name, year, isFilm)
                , loadExVideo(ExApi.RU_ID_2, name, year, isFilm)
                , loadExVideo(ExApi.RU_ID_3, name, year, isSeries)
                , loadExVideo(ExApi.UA_ID_1, name, year, isFilm)
                , loadExVideo(ExApi.UA_ID_2, name, year, isFilm)
                , loadExVideo(ExApi.UA_ID_3, name, year, isSeries)
                , loadExVideo(ExApi.EN_ID_1, name, year, isFilm)
                , loadExVideo(ExApi.EN_ID_2, name, year, isSeries)
        );
    }

    /**
     * Needs a cached id looked up from the item. Without one, or with the source disabled, nothing
     * is requested. The cache lookup runs even when the source is disabled, since it comes before
     * the check.
     */
    private Observable<Video> loadMoonwalkVideos(ItemDetails item) {
        String kpId = new FilmIdCache(context).getKpId(item.toItem());

        return TextUtils.isEmpty(kpId) || !PrefsUtils.getBoolean2(context, "enable_moonwalk_video", true)
                ? Observable.empty() : new MoonwalkApi(context).getVideo(kpId).onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * The query is the cleaned name plus " / " and the original name, for example "Name /
     * Original"; the year is used only afterwards by TreeFilmMatcher.
     */
    private Observable<Video> loadTreeTvVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_tree_video", true)) return Observable.empty();
        String name = cleanTitle(item.getName());
        if (!TextUtils.isEmpty(item.getOriginalName()))
            name += " / " + item.getOriginalName();
        String year = item.getYear().get(0).getTitle();

        return new TreeTVApi(context).search(name, 1)
                .flatMap(new TreeFilmMatcher(this, year))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * Searches by the cleaned name only; KinorexItemMatcher receives the whole item and checks
     * name and year itself.
     */
    private Observable<Video> loadKinorexVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_kinorex_video", true)) return Observable.empty();

        String name = cleanTitle(item.getName());
        return new RexApi().search(name)
                .flatMap(new KinorexItemMatcher(this, item))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * The query is the cleaned original name if present, else the cleaned name, plus the year, as
     * in "Original 2009". Matching afterwards uses the cleaned local name, not the query.
     */
    private Observable<Video> loadTivioVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_tivio_video", true)) return Observable.empty();

        String name = cleanTitle(item.getName());
        if (!TextUtils.isEmpty(item.getOriginalName()))
            name = cleanTitle(item.getOriginalName());
        String year = item.getYear().get(0).getTitle();
        name += " " + year;

        return new TivioApi().search(name)
                .flatMap(new TivioItemMatcher(this, cleanTitle(item.getName())))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * The query is built by the same rule as in loadTivioVideos, and OfxItemMatcher receives the
     * cleaned local name.
     */
    private Observable<Video> loadOfxVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_ofx_video", true)) return Observable.empty();

        String name = cleanTitle(item.getName());
        if (!TextUtils.isEmpty(item.getOriginalName()))
            name = cleanTitle(item.getOriginalName());
        String year = item.getYear().get(0).getTitle();
        name += " " + year;

        return new OfxApi().searchItems(name)
                .flatMap(new OfxItemMatcher(this, cleanTitle(item.getName())))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * The query joins the cleaned name, the cleaned original name when present and the year, as in
     * "Name Original 2009". FilmixMapper turns each search emission into videos.
     */
    private Observable<Video> loadFilmixVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_filmix_video", true)) return Observable.empty();

        String name = cleanTitle(item.getName());

        if (!TextUtils.isEmpty(item.getOriginalName()))
            name += " " + cleanTitle(item.getOriginalName());

        String year = item.getYear().get(0).getTitle();
        name += " " + year;

        return new FilmixApi().search(name)
                .flatMap(new FilmixMapper(this))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * With a cached id the search is by that id. Otherwise it is by "Name / Original" text, and
     * ZonaFilmMatcher picks the film by exact local name and year. Only the text branch reads the
     * first year entry.
     */
    private Observable<ZonaFilm> findZonaFilm(ItemDetails item) {
        String kpId = new FilmIdCache(context).getKpId(item.toItem());

        if (!TextUtils.isEmpty(kpId)) {
            return new ZonaApi().searchByKpId(kpId)
                    .map(new ZonaSearchMapper(this));
        } else {
            String name = cleanTitle(item.getName());
            if (!TextUtils.isEmpty(item.getOriginalName()))
                name += " / " + cleanTitle(item.getOriginalName());
            String year = item.getYear().get(0).getTitle();

            return new ZonaApi().search(name)
                    .map(new ZonaFilmMatcher(this, item, year));
        }
    }

    /**
     * ZonaFilmLoader skips a null match, so a name search with no match ends empty.
     */
    private Observable<Video> loadZonaVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_zona_video", true)) return Observable.empty();

        return findZonaFilm(item)
                .flatMap(new ZonaFilmLoader(this))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * The query is built as in loadFilmixVideos. The year is also passed on separately so
     * PirateItemMatcher can require it in the result name.
     */
    private Observable<Video> loadPirateVideos(ItemDetails item) {
        if (!PrefsUtils.getBoolean2(context, "enable_pirateplayer_video", true)) return Observable.empty();

        String name = cleanTitle(item.getName());

        if (!TextUtils.isEmpty(item.getOriginalName()))
            name += " " + cleanTitle(item.getOriginalName());

        String year = item.getYear().get(0).getTitle();
        name += " " + year;

        return new StepashkaApi().search(name)
                .flatMap(new PirateItemMatcher(this, item, year))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    /**
     * Gives nothing when the category flag is false or this language's preference is off. Search
     * results are flattened to films, filtered by name and year, and then each kept film's files
     * are loaded.
     */
    private Observable<Video> loadExVideo(int langId, String name, String year, boolean match) {
        if (!match) return Observable.empty();
        String sourceKey = ExApi.getLanguageCode(langId);
        // The key uses the language code in lower case, so a code "AB" reads "enable_exab_video".
        // Unlike the other sources, it defaults to false.
        if (!PrefsUtils.getBoolean2(context, String.format("enable_ex%s_video", sourceKey.toLowerCase()), false))
            return Observable.empty();

        // The query is the name and year joined by a space.
        return new ExApi().searchFilms(langId, String.format("%s %s", name, year))
                .flatMap(new ExListFlattener(this))
                .filter(new ExTitleFilter(this, name, year))
                .flatMap(new ExFilmLoader(this, sourceKey))
                .onErrorResumeNext(Observable.<Video>empty());
    }

    // Keeps only the part of the title before the first "/"
    static private String cleanTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            int p = title.indexOf("/");
            // p > 0 leaves a title that starts with "/" untouched, and "Name / Original" becomes
            // "Name". Null or empty titles are returned as they are.
            if (p > 0)
                title = title.substring(0, p).trim();
        }
        return title;
    }
}

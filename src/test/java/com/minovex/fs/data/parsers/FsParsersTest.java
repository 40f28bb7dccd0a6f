package com.minovex.fs.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.minovex.fs.data.HttpHandler;
import com.minovex.fs.data.ItemState;
import com.minovex.fs.data.parsers.entities.QuickSearchItem;
import com.minovex.fs.entities.Comment;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSBlockedFolderItem;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemListDetail;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.entities.StringQuad;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.errors.AuthError;
import com.minovex.video.io.parser.ResponseParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FsParsersTest {
    private static final String FS = "http://fs.to";
    private static final String INCEPTION = "/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html";

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    private static <P extends ResponseParser> P fetch(String url, P parser) throws Exception {
        new com.minovex.video.net.HttpHandler().get(FS + url, parser, null);
        return parser;
    }

    private static Item byName(List<? extends Item> items, String name) {
        for (Item i : items)
            if (name.equals(i.getName()))
                return i;
        return null;
    }

    private static List<String> titles(List<ItemsRef> refs) {
        List<String> res = new ArrayList<>();
        for (ItemsRef r : refs)
            res.add(r.toString());
        return res;
    }

    @Test
    public void readsListsWithPagingSeriesGenresAndRandomPosters() throws Exception {
        ArrayList<Item> page0 = fetch("/video/?sort=popularity&view=list&page=0", new SeriesListParser()).getItems();
        ArrayList<Item> page1 = fetch("/video/?sort=popularity&view=list&page=1", new SeriesListParser()).getItems();
        assertEquals(4, page0.size());
        assertEquals(4, page1.size());
        assertEquals("Шерлок", page0.get(0).getName());
        HashSet<String> urls = new HashSet<>();
        for (Item i : page0) urls.add(i.getUrl());
        for (Item i : page1) urls.add(i.getUrl());
        assertEquals(8, urls.size());
        Item inception = byName(page0, "Начало");
        assertEquals(INCEPTION, inception.getUrl());
        assertEquals("2010", inception.getYears());
        assertEquals("США, Великобритания", inception.getInfo());
        assertEquals(Arrays.asList("hd"), inception.getQuality());
        assertEquals(1520, (int) inception.getVotesPos());
        assertEquals(48, (int) inception.getVotesNeg());
        assertTrue(fetch("/video/?sort=popularity&view=list&page=3", new SeriesListParser()).getItems().isEmpty());

        // a serial section's first page carries the popular series block
        PopularSeriesParser series = fetch("/video/serials/?view=list", new PopularSeriesParser());
        assertEquals(1, series.getItems().size());
        Item sherlock = series.getItems().get(0);
        assertTrue(sherlock.isPopularSeries());
        assertEquals("Шерлок", sherlock.getName());
        assertEquals("Sherlock", sherlock.getExtName());
        assertEquals("2010-2012", sherlock.getYears());
        assertEquals("/video/serials/i3SxLk8Ph1SherLck-sherlok.html", sherlock.getUrl());
        assertEquals("http://fs.to/images/poster/2/3377.jpg", sherlock.getPosterUrl());

        GenreParser genres = fetch("/video/films/group/film_genre/", new GenreParser());
        assertEquals(Arrays.asList("Фантастика", "Триллер", "Драма", "Криминал", "Комедия"), titles(genres.getGenres()));
        assertEquals("/video/films/genre/fantastika/", genres.getGenres().get(0).getUrl());
        assertEquals(Arrays.asList("Рок"), titles(fetch("/video/concerts/group/music_genre/", new GenreParser()).getGenres()));

        ArrayList<ItemListDetail> comedies = fetch("/video/films/fl_comedy/?sort=popularity&view=detailed&page=0", new PosterListParser()).getItems();
        assertEquals(1, comedies.size());
        ItemListDetail brat = comedies.get(0);
        assertEquals("Брат", brat.getName());
        assertEquals("1997", brat.getYears());
        assertTrue(brat.getStarring().startsWith("Сергей Бодров мл., Виктор Сухоруков"));
        assertTrue(brat.getDescription().length() > 20);
        assertEquals(870, (int) brat.getVotesPos());
    }

    @Test
    public void readsSearchQuickSearchScriptInfoTrailerAndScreenshots() throws Exception {
        ArrayList<Item> found = fetch("/video/search.aspx?search=%D1%88%D0%B5%D1%80%D0%BB%D0%BE%D0%BA&page=0", new SearchResultParser()).getItems();
        assertEquals(1, found.size());
        Item sherlock = found.get(0);
        assertEquals("Шерлок", sherlock.getName());
        assertEquals("Sherlock", sherlock.getExtName());
        assertEquals("2010-2012", sherlock.getYears());
        assertEquals("Сериалы - Детектив, Драма, Криминал", sherlock.getInfo());
        assertEquals(2210, (int) sherlock.getVotesPos());
        assertTrue(fetch("/video/search.aspx?search=zzz&page=0", new SearchResultParser()).getItems().isEmpty());

        QuickSearchParser quick = new QuickSearchParser();
        fetch("/search.aspx?f=quick_search&section=video&subsection=&mod=section&search=Inter&limit=10", quick);
        assertEquals(1, quick.getItems().size());
        QuickSearchItem q = quick.getItems().get(0);
        assertEquals("Интерстеллар", q.title);
        assertEquals("/video/films/i2Fx8Wd0PqLm3IntStlr-interstellar.html", q.link);
        assertEquals("2014", q.year[0]);

        ItemDetails script = fetch("/video/films/view/i4Jd5Qs1FMb7ErtnHkfCvgK", new ScriptInfoParser()).getDetails();
        assertEquals("Начало", script.getName());
        assertEquals(Arrays.asList("Фантастика", "Триллер", "Драма"), titles(script.getGenre()));
        assertEquals(Arrays.asList("США", "Великобритания"), titles(script.getCountry()));
        assertEquals(Arrays.asList("2010"), titles(script.getYear()));

        TrailerParser trailer = fetch("/trailers/i4Jd5Qs1FMb7ErtnHkfCvgK.html", new TrailerParser());
        assertEquals("/trailers/inception-trailer.mp4", trailer.getTrailerUrl());

        assertEquals(Arrays.asList("http://fs.to/images/screen/2/45121.jpg", "http://fs.to/images/screen/2/45122.jpg",
                "http://fs.to/images/screen/2/45123.jpg"), fetch(INCEPTION, new ScreenshotParser()).getScreenshots());
    }

    @Test
    public void readsItemDetailsAndComments() throws Exception {
        ItemDetailsParser parser = fetch(INCEPTION, new ItemDetailsParser());
        ItemState state = parser.buildResult();
        ItemDetails d = state.getDetails();
        assertEquals("Начало", d.getName());
        assertEquals("Inception", d.getOriginalName());
        assertEquals(Arrays.asList("Фантастика", "Триллер", "Драма"), titles(d.getGenre()));
        assertEquals("/video/films/genre/fantastika/", d.getGenre().get(0).getUrl());
        assertEquals(Arrays.asList("2010"), titles(d.getYear()));
        assertEquals(Arrays.asList("США", "Великобритания"), titles(d.getCountry()));
        assertEquals(Arrays.asList("Кристофер Нолан"), titles(d.getDirector()));
        assertEquals("Леонардо ДиКаприо", d.getCast().get(0).getTitle());
        assertEquals(1520, (int) d.getVotesPos());
        assertEquals(48, (int) d.getVotesNeg());
        assertEquals("148 мин.", d.getDuration());
        assertTrue(d.getDescription().startsWith("Кобб"));
        assertEquals("hd", d.getQuality());
        assertEquals(3, d.getImages().size());
        assertEquals("http://fs.to/trailers/inception-trailer.mp4", d.getTrailerUrl());
        assertEquals("http://fs.to/trailers/i4Jd5Qs1FMb7ErtnHkfCvgK.html", state.getQuery());
        assertTrue(state.isCached());
        assertEquals(Arrays.asList("Интерстеллар", "Брат"), Arrays.asList(state.getItems().get(0).getName(), state.getItems().get(1).getName()));

        ItemDetails sherlock = fetch("/video/serials/i3SxLk8Ph1SherLck-sherlok.html", new ItemDetailsParser()).buildResult().getDetails();
        assertEquals(Arrays.asList("2010", "2012"), titles(sherlock.getYear()));
        assertEquals("2 сезон 3 серия (завершен)", sherlock.getStatus());
        assertEquals("2010-2012", sherlock.toItem().getYears());

        ItemState brat = fetch("/video/films/i7Kp2Vs9ShtrIsl-brat.html", new ItemDetailsParser()).buildResult();
        assertFalse(brat.isCached());
        assertNull(brat.getQuery());

        CommentsParser comments = fetch("/review/list/i4Jd5Qs1FMb7ErtnHkfCvgK?loadedcount=0", new CommentsParser());
        assertEquals(3, comments.getComments().size());
        Comment first = comments.getComments().get(0);
        assertEquals(11, first.getVotes());
        assertEquals("http://fs.to/images/avatar/1/kinoman.jpg", first.getAvatar());
        assertEquals(-5, comments.getComments().get(1).getVotes());
    }

    @Test
    public void readsFoldersWithQualitiesEpisodesAndBlockedFiles() throws Exception {
        ArrayList<FSFolderItem> root = fetch(INCEPTION + "?ajax&folder=0", new FolderContentParser()).getItems();
        assertEquals(2, root.size());
        Directory russian = (Directory) root.get(0);
        assertEquals("5010", russian.getId());
        assertEquals("Русский", russian.getName());
        assertEquals(Directory.DIR_TYPE_LAN, russian.getDirType());
        assertEquals("Дублированный", russian.getInfo());
        assertEquals("HD", russian.getQuality());

        ArrayList<FSFolderItem> dub = fetch("/item/i4Jd5Qs1FMb7ErtnHkfCvgK?ajax&folder=5012", new FolderContentParser()).getItems();
        assertEquals(3, dub.size());
        File hd = (File) dub.get(0);
        assertEquals("60101", hd.getId());
        assertEquals("Inception.2010.1080p.mkv", hd.getName());
        assertEquals("hd", hd.getQuality());
        assertEquals("1080p", hd.getQualityTitle());
        assertEquals("8.41 Гб", hd.getSize());
        assertEquals("/get/dl/i4Jd5Qs1FMb7ErtnHkfCvgK_60101/Inception.2010.1080p.mkv", hd.getFileUrl());
        assertEquals("/get/play/i4Jd5Qs1FMb7ErtnHkfCvgK_60101.mp4", hd.getOptimizedFileUrl());
        assertEquals("/video/films/view/i4Jd5Qs1FMb7ErtnHkfCvgK?play&file=60101", hd.getViewerUrl());

        ArrayList<FSFolderItem> seasons = fetch("/video/serials/i3SxLk8Ph1SherLck-sherlok.html?ajax&folder=5040", new FolderContentParser()).getItems();
        Directory season2 = (Directory) seasons.get(1);
        assertEquals(Directory.DIR_TYPE_SEASON, season2.getDirType());
        assertEquals(2, season2.getSeasonNum());
        File episode = (File) fetch("/video/serials/i3SxLk8Ph1SherLck-sherlok.html?ajax&folder=5042", new FolderContentParser()).getItems().get(2);
        assertEquals(2, episode.getSeasonNum());
        assertEquals(3, episode.getEpisodeNum());

        FolderContentParser blocked = fetch("/video/films/i7Kp2Vs9ShtrIsl-brat.html?ajax&folder=0", new FolderContentParser());
        assertTrue(blocked.isBlocked());
        assertTrue(blocked.getItems().get(0) instanceof FSBlockedFolderItem);
    }

    @Test
    public void readsProfileAfterLoginThenFavouritesAndVotesOfTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            UserAuth.login(app, "tester", "wrong");
            throw new AssertionError("login with a wrong password");
        } catch (AuthError expected) {
        }
        StringQuad user = UserAuth.login(app, "tester", "secret");
        assertEquals("tester", user.getFirst());
        assertEquals("1048576", user.getThird());
        assertTrue(user.getFourth().contains("PHPSESSID="));
        assertFalse(user.getFourth().contains("admixer"));
        UserAuth.saveSession(user, app);

        FavoritesParser favs = new FavoritesParser();
        HttpHandler.create(app).get(FS + "/myfavourites.aspx?ajax&section=favorites&subsection=films&page=0", favs, null);
        assertEquals(1, favs.getItems().size());
        Item inception = favs.getItems().get(0);
        assertEquals("Начало", inception.getName());
        assertEquals("Inception", inception.getExtName());
        assertEquals("2010", inception.getYears());
        assertEquals(INCEPTION, inception.getUrl());
        assertEquals("http://fs.to/images/poster/2/4512.jpg", inception.getPosterUrl());

        VotesParser votes = new VotesParser();
        HttpHandler.create(app).get(FS + "/item/user_votes/i4Jd5Qs1FMb7ErtnHkfCvgK", votes, null);
        assertEquals(1, votes.getVotes().item_status.favorites);
        assertEquals(0, votes.getVotes().item_status.forlater);

        FavToggleParser toggle = new FavToggleParser();
        HttpHandler.create(app).get(FS + "/addto/forlater/i4Jd5Qs1FMb7ErtnHkfCvgK?json", toggle, null);
        assertTrue(toggle.isAdded());
        HttpHandler.create(app).get(FS + "/addto/forlater/i4Jd5Qs1FMb7ErtnHkfCvgK?json", toggle, null);
        assertFalse(toggle.isAdded());
    }
}

/*
 * Exercises the site's page parsers and a few entity helpers under Robolectric. Each network test
 * fetches a path of the fs.to host into a new parser through fetch, then checks fields of items
 * picked by name or position. StubWeb is started once before the class, so every request here runs
 * after it. The profile test logs in and saves the session before the votes request. That request
 * goes through the app's HttpHandler built from the application, not through fetch, which uses the
 * video module's handler.
 */
package com.minovex.fs.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.minovex.fs.data.HttpHandler;
import com.minovex.fs.data.ItemState;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.ItemsRef;
import com.minovex.fs.entities.StringQuad;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.util.UserAuth;
import com.minovex.video.io.parser.ResponseParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FsParsersTest {
    /**
     * Host prefix joined to every relative path given to fetch; the expected absolute URLs in the
     * assertions start with it too.
     */
    private static final String FS = "http://fs.to";
    /**
     * Relative page path of the film used throughout; its id segment recurs in the trailer,
     * viewer, review and votes paths below.
     */
    private static final String INCEPTION = "/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html";

    /**
     * Runs once before any test of the class, so every request below finds StubWeb already
     * started.
     */
    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /**
     * Sends a GET for FS plus url with the given parser and returns that same parser. A call can
     * then chain straight into the getters of the concrete parser class, which the type parameter
     * keeps.
     */
    private static <P extends ResponseParser> P fetch(String url, P parser) throws Exception {
        new com.minovex.video.net.HttpHandler().get(FS + url, parser, null);
        return parser;
    }

    /**
     * Linear search for the first item whose name equals the given one. It returns null when none
     * matches, so a missing item shows up as a NullPointerException at the caller's next getter,
     * not as an assertion failure.
     */
    private static Item byName(List<? extends Item> items, String name) {
        for (Item i : items)
            if (name.equals(i.getName()))
                return i;
        return null;
    }

    /**
     * Maps refs to their toString text in order, so list fields such as director or genre compare
     * directly with Arrays.asList of plain strings.
     */
    private static List<String> titles(List<ItemsRef> refs) {
        List<String> res = new ArrayList<>();
        for (ItemsRef r : refs)
            res.add(r.toString());
        return res;
    }

    // what the section tests don't reach: a list row's fields, the end of the pages, a serial section's series block
    @Test
    public void readsListRowsTheirEndAndPopularSeries() throws Exception {
        // The film is picked out of the first popularity page by name, so the test doesn't depend
        // on its position in the list.
        Item inception = byName(fetch("/video/?sort=popularity&view=list&page=0", new SeriesListParser()).getItems(), "Начало");
        assertEquals(INCEPTION, inception.getUrl());
        assertEquals("2010", inception.getYears());
        assertEquals("США, Великобритания", inception.getInfo());
        assertEquals(Arrays.asList("hd"), inception.getQuality());
        assertEquals(1520, (int) inception.getVotesPos());
        assertEquals(48, (int) inception.getVotesNeg());
        // A page past the listed ones parses to an empty item list rather than failing.
        assertTrue(fetch("/video/?sort=popularity&view=list&page=3", new SeriesListParser()).getItems().isEmpty());

        PopularSeriesParser series = fetch("/video/serials/?view=list", new PopularSeriesParser());
        assertEquals(1, series.getItems().size());
        Item sherlock = series.getItems().get(0);
        assertTrue(sherlock.isPopularSeries());
        assertEquals("Sherlock", sherlock.getExtName());
        assertEquals("2010-2012", sherlock.getYears());
        assertEquals("/video/serials/i3SxLk8Ph1SherLck-sherlok.html", sherlock.getUrl());
        assertEquals("http://fs.to/images/poster/2/3377.jpg", sherlock.getPosterUrl());
    }

    // the branches of the details: with or without a trailer, a serial's years and status, the script info of
    // the viewer page; comments with negative votes and avatars
    @Test
    public void readsDetailsBranchesScriptInfoAndComments() throws Exception {
        // buildResult turns the parsed page into an ItemState carrying the trailer link, the
        // feedback flag and the details.
        ItemState state = fetch(INCEPTION, new ItemDetailsParser()).buildResult();
        assertEquals("http://fs.to/trailers/i4Jd5Qs1FMb7ErtnHkfCvgK.html", state.getTrailerPageUrl());
        assertTrue(state.hasUserFeedback());
        assertEquals(Arrays.asList("Кристофер Нолан"), titles(state.getDetails().getDirector()));
        assertEquals("148 мин.", state.getDetails().getDuration());
        ItemState brat = fetch("/video/films/i7Kp2Vs9ShtrIsl-brat.html", new ItemDetailsParser()).buildResult();
        assertFalse(brat.hasUserFeedback());
        assertNull(brat.getTrailerPageUrl());
        ItemDetails sherlock = fetch("/video/serials/i3SxLk8Ph1SherLck-sherlok.html", new ItemDetailsParser()).buildResult().getDetails();
        // The serial's year field holds two refs, 2010 and 2012; toItem joins them with a dash
        // into 2010-2012, the same form the popular series row gives.
        assertEquals(Arrays.asList("2010", "2012"), titles(sherlock.getYear()));
        assertEquals("2 сезон 3 серия (завершен)", sherlock.getStatus());
        assertEquals("2010-2012", sherlock.toItem().getYears());

        // The viewer path is read by ScriptInfoParser. Here the country comes as two separate
        // refs, while the list row above keeps "США, Великобритания" as one info string.
        ItemDetails script = fetch("/video/films/view/i4Jd5Qs1FMb7ErtnHkfCvgK", new ScriptInfoParser()).getDetails();
        assertEquals("Начало", script.getName());
        assertEquals(Arrays.asList("Фантастика", "Триллер", "Драма"), titles(script.getGenre()));
        assertEquals(Arrays.asList("США", "Великобритания"), titles(script.getCountry()));
        assertEquals(Arrays.asList("2010"), titles(script.getYear()));

        CommentsParser comments = fetch("/review/list/i4Jd5Qs1FMb7ErtnHkfCvgK?loadedcount=0", new CommentsParser());
        assertEquals(3, comments.getComments().size());
        assertEquals("http://fs.to/images/avatar/1/kinoman.jpg", comments.getComments().get(0).getAvatar());
        // Vote counts keep their sign: the second comment reads -5.
        assertEquals(-5, comments.getComments().get(1).getVotes());
    }

    // a folder's depth: a folder of files has one level below it, a folder of such folders two
    @Test
    public void countsTheLevelsBelowAFolder() {
        // A season holding one VideoFile counts one level below it, and a serial holding that
        // season counts two, so each nested directory adds one.
        Directory season = new Directory();
        season.getChildren().add(new VideoFile());
        Directory serial = new Directory();
        serial.getChildren().add(season);
        assertEquals(1, season.getSublevelsCount());
        assertEquals(2, serial.getSublevelsCount());
    }

    // the profile read at login keeps the session cookie but not the ad network's; the item's votes of that session
    @Test
    public void readsProfileCookieAndTheSessionsVotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // login returns a StringQuad: first the user name, third the value 1048576, fourth the
        // cookie string kept for the session.
        StringQuad user = UserAuth.login(app, "tester", "secret");
        assertEquals("tester", user.getFirst());
        assertEquals("1048576", user.getThird());
        assertTrue(user.getFourth().contains("PHPSESSID="));
        assertFalse(user.getFourth().contains("admixer"));
        // The session is saved before the votes request so that request is made as the logged-in
        // user.
        UserAuth.saveSession(user, app);

        VotesParser votes = new VotesParser();
        HttpHandler.create(app).get(FS + "/item/user_votes/i4Jd5Qs1FMb7ErtnHkfCvgK", votes, null);
        // item_status gives a per-list count for this film: 1 under favorites, 0 under forlater.
        assertEquals(1, votes.getVotes().item_status.favorites);
        assertEquals(0, votes.getVotes().item_status.forlater);
    }
}

package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minovex.fs.data.parsers.FavToggleParser;
import com.minovex.fs.data.parsers.QuickSearchParser;
import com.minovex.fs.data.parsers.ScreenshotParser;
import com.minovex.fs.data.parsers.UserProfileParser;
import com.minovex.fs.data.parsers.VotesParser;
import com.minovex.fs.entities.StringQuad;
import com.minovex.video.net.HttpHandler;
import com.squareup.okhttp.OkHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieManager;
import java.util.Hashtable;
import java.util.Map;

/** fs.to's stand-in read through the app's HttpHandler and parsers. */
@RunWith(RobolectricTestRunner.class)
public class FsToTest {
    private static final String INCEPTION = "i4Jd5Qs1FMb7ErtnHkfCvgK";

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    /** A handler keeping cookies, as the app's fs.to handler does. */
    private static HttpHandler cookieHandler() {
        return new HttpHandler() {
            @Override
            protected OkHttpClient createClient() {
                OkHttpClient client = super.createClient();
                client.setCookieHandler(new CookieManager());
                return client;
            }
        };
    }

    private static StringQuad login(String password) throws Exception {
        Map<String, String> form = new Hashtable<>();
        form.put("login", "tester");
        form.put("passwd", password);
        form.put("remember", "on");
        UserProfileParser parser = new UserProfileParser();
        cookieHandler().post2("http://fs.to/login.aspx", parser, HttpHandler.formHeaders(), form);
        return parser.getUser();
    }

    @Test
    public void loginSetsSessionThatVotesAndFavouritesFollow() throws Exception {
        assertNull(login("wrong"));
        StringQuad user = login("secret");
        assertTrue(user.getFirst().contains("tester"));
        assertEquals("1048576", user.getThird());
        assertFalse(user.getFourth().contains("admixer"));

        Map<String, String> cookie = new Hashtable<>();
        cookie.put("Cookie", user.getFourth());
        assertEquals(1, favorites(cookie));
        assertFalse(toggle(cookie));
        assertEquals(0, favorites(cookie));
        assertTrue(toggle(cookie));
        assertEquals(1, favorites(cookie));
    }

    private static boolean toggle(Map<String, String> cookie) throws Exception {
        FavToggleParser parser = new FavToggleParser();
        new HttpHandler().get("http://fs.to/addto/favorites/" + INCEPTION + "?json", parser, cookie);
        return parser.isAdded();
    }

    private static long favorites(Map<String, String> cookie) throws Exception {
        VotesParser votes = new VotesParser();
        new HttpHandler().get("http://fs.to/item/user_votes/" + INCEPTION, votes, cookie);
        return votes.getVotes().item_status.favorites;
    }

    @Test
    public void searchAndItemPagesComeFromTheCatalog() throws Exception {
        QuickSearchParser quick = new QuickSearchParser();
        new HttpHandler().get("http://fs.to/search.aspx?f=quick_search&section=video&subsection=&mod=section&search=%D0%BD%D0%B0%D1%87&limit=10", quick, null);
        assertEquals(1, quick.getItems().size());
        assertEquals("/video/films/" + INCEPTION + "-nachalo.html", quick.getItems().get(0).link);

        ScreenshotParser shots = new ScreenshotParser();
        new HttpHandler().get("http://cxz.to/films/" + INCEPTION + "-nachalo.html", shots, null);
        assertEquals(3, shots.getScreenshots().size());
    }
}

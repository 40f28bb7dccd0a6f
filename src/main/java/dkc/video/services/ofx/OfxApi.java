/*
 * Client for the ofx site built on Retrofit and RxJava. Each method builds a fresh RestAdapter
 * whose converter fits the page it fetches, so one Ofx interface is parsed differently per call.
 * Search and details return parsed items. getVideoStreams classifies a player URL and takes one of
 * two paths: it either asks VK for links using the player iframe's query parameters, or fetches
 * the flash and html5 variants of a get.php page and merges them. Only the two static patterns are
 * shared between calls.
 */
package dkc.video.services.ofx;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import dkc.video.services.entities.VideoStream;
import dkc.video.services.vk.VKApi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class OfxApi {
    /**
     * Captures the f parameter, e.g. "ofx.to/player/get.php?f=ab-1" gives "ab-1"; the unescaped
     * dots match any character.
     */
    private static Pattern playerLinkPattern = Pattern.compile("ofx.to\\/player\\/get.php\\?f=([a-zA-Z0-9-_]+)", Pattern.DOTALL);
    /**
     * Captures the numeric id, e.g. "ofx.xyz/get.php?id=42" gives "42".
     */
    private static Pattern idLinkPattern = Pattern.compile("ofx.xyz\\/get.php\\?id=(\\d+)", Pattern.DOTALL);

    public Observable<List<OfxItem>> searchItems(String query) {
        Ofx service = new RestAdapter.Builder()
            .setConverter(new SearchResultsConverter())
            .setEndpoint("http://ofx.to")
            .build()
            .create(Ofx.class);
        // The two constant form fields select the site's search action; the user's text goes in
        // "story".
        return service.search(query, "search", "search");
    }

    public Observable<OfxItemDetails> getDetails(final String id) {
        Ofx service = new RestAdapter.Builder()
            .setConverter(new OfxItemDetailsConverter())
            .setEndpoint("http://ofx.to")
            .build()
            .create(Ofx.class);
        // The details page does not carry the id, so it is copied from the request.
        return service.details(id)
                .map(new Func1<OfxItemDetails, OfxItemDetails>() {
                    @Override
                    public OfxItemDetails call(OfxItemDetails item) {
                        // The details converter returns null when the movie box marker is missing,
                        // hence the check.
                        if (item != null) {
                            item.setId(id);
                        }
                        return item;
                    }
                });
    }

    public Observable<List<String>> getVkVideos(String playerId) {
        return getPlayerParams(playerId)
                .flatMap(new Func1<Hashtable<String, String>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(Hashtable<String, String> playerParams) {
                        // All three parameters must be present; otherwise an empty list is emitted
                        // rather than an error.
                        if (playerParams.containsKey("hash") &&
                                playerParams.containsKey("id") &&
                                playerParams.containsKey("oid")) {
                            return new VKApi().fetchVideoLinks(playerParams.get("id"), playerParams.get("oid"), playerParams.get("hash"));
                        } else {
                            return Observable.just(new ArrayList<String>());
                        }
                    }
                });
    }

    public Observable<Hashtable<String, String>> getPlayerParams(String playerId) {
        Ofx service = new RestAdapter.Builder()
                .setConverter(new IframeSourceConverter())
                .setEndpoint("http://ofx.to")
                .build()
                .create(Ofx.class);
        return service.videoPlayer(playerId)
                .map(new Func1<String, Hashtable<String, String> >() {
                    @Override
                    public Hashtable<String, String> call(String playerUrl) {
                        Hashtable<String, String> params = new Hashtable<>();
                        // A null or empty iframe src, from a read error or a page without an
                        // iframe, yields an empty table.
                        if (!TextUtils.isEmpty(playerUrl)) {
                            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(playerUrl);
                            // Each query parameter of the iframe src becomes an entry, e.g.
                            // "...?oid=1&id=2&hash=x" gives oid, id and hash.
                            for (String key : sanitizer.getParameterSet()) {
                                params.put(key, sanitizer.getValue(key));
                            }
                        }
                        return params;
                    }
                });
    }

    /**
     * Requests the same get.php id as loadHtml5Videos, but with the desktop user agent, and parses
     * the page for flashvars.
     */
    private Observable<List<String>> loadFlashVideos(String code) {
        return new RestAdapter.Builder()
                .setConverter(new FlashVarsConverter())
                .setEndpoint("http://ofx.xyz/")
                .build()
                .create(Ofx.class)
                .flashPlayerVideos(code);
    }

    /**
     * Requests with the mobile user agent and parses the page for an Uppod(...) call.
     */
    private Observable<List<String>> loadHtml5Videos(String code) {
        return new RestAdapter.Builder()
                .setConverter(new UppodConverter())
                .setEndpoint("http://ofx.xyz/")
                .build()
                .create(Ofx.class)
                .html5PlayerVideos(code);
    }

    private Observable<List<String>> resolveVideos(String url) {
        Observable<List<String>> videos;
        // The player link is checked first, so a URL matching both patterns takes the VK path;
        // anything matching neither yields an empty list.
        Matcher m = playerLinkPattern.matcher(url);
        if (m.find()) {
            videos = getVkVideos(m.group(1));
        } else {
            m = idLinkPattern.matcher(url);
            if (m.find()) {
                videos = loadAllVideos(m.group(1));
            } else {
                videos = Observable.just(new ArrayList<String>());
            }
        }
        return videos;
    }

    public Observable<List<VideoStream>> getVideoStreams(String playerUrl) {
        return resolveVideos(playerUrl).map(new Func1<List<String>, List<VideoStream>>() {
            @Override
            public List<VideoStream> call(List<String> videos) {
                List<VideoStream> streams = new ArrayList<>();
                for (String url : videos) {
                    VideoStream stream = new VideoStream();
                    stream.setUrl(url);
                    // Quality is derived from the URL text by VKApi.parseQuality for every link,
                    // including those from ofx.xyz.
                    stream.setQuality(VKApi.parseQuality(url));
                    streams.add(stream);
                }
                return streams;
            }
        });
    }

    private Observable<List<String>> loadAllVideos(String code) {
        // html5 player results come first, then the flash player ones
        return Observable.zip(loadFlashVideos(code), loadHtml5Videos(code), new Func2<List<String>, List<String>, List<String>>() {
            @Override
            public List<String> call(List<String> flashVideos, List<String> html5Videos) {
                List<String> videos = new ArrayList<>();
                // Null checks let one player's missing list still return the other's links.
                if (html5Videos != null) videos.addAll(html5Videos);
                if (flashVideos != null) videos.addAll(flashVideos);
                return videos;
            }
        });
    }

    /**
     * Retrofit description shared by all adapters; endpoints differ (ofx.to or ofx.xyz), so each
     * caller uses only the methods its host serves.
     */
    public interface Ofx {
        static final String headerHtml5 = "User-Agent:Mozilla/5.0 (Linux; Android 5.1; Nexus 10 Build/LMY47D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.109 Safari/537.36";
        static final String headerFlash = "User-Agent:Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";

        @FormUrlEncoded
        @POST("/")
        Observable<List<OfxItem>> search(@Field("story") String query, @Field("do") String doCmd, @Field("subaction") String subAction);

        @Headers(headerFlash)
        @GET("/get.php")
        Observable<List<String>> flashPlayerVideos(@Query("id") String id);

        @Headers(headerHtml5)
        @GET("/get.php")
        Observable<List<String>> html5PlayerVideos(@Query("id") String id);

        /**
         * For example id "123" requests /vid/123-hd.html.
         */
        @GET("/vid/{id}-hd.html")
        Observable<OfxItemDetails> details(@Path("id") String id);

        @Headers(headerHtml5)
        @GET("/player/get.php")
        Observable<String> videoPlayer(@Query("f") String playerId);
    }
}

/*
 * Turns kino-rex.com pages and embedded player links into Rx observables of search results, film
 * details and playable video streams. Search and details each build a Retrofit adapter whose
 * custom converter scrapes the HTML response, so callers get typed objects rather than markup.
 * getStreams picks a host by the shape of the player URL, either ok.ru or a vk.com embed, and
 * hands off to that host's API. A URL that matches neither gives an empty list instead of an
 * error.
 */
package dkc.video.services.kinorex;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import dkc.video.services.entities.VideoStream;
import dkc.video.services.ok.OKApi;
import dkc.video.services.vk.VKApi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;
import rx.functions.Func1;

public class RexApi {
    /**
     * Paths are relative to the endpoint set on each RestAdapter, and responses are decoded by
     * whichever converter that adapter was built with.
     */
    public interface Rex {
        /**
         * Sends the query and a second form field "a" as a URL-encoded POST body.
         */
        @FormUrlEncoded
        @POST("/load/")
        Observable<List<RexItem>> search(@Field("query") String query, @Field("a") String page);

        @GET("/load/vid/{id}")
        Observable<RexItemDetails> details(@Path("id") String id);
    }

    /**
     * A new adapter is built on every call, and the search always sends page value "2";
     * RexSearchConverter returns an empty list when the results markup is missing or cannot be
     * read.
     */
    public Observable<List<RexItem>> search(String query) {
        return new RestAdapter.Builder()
            .setEndpoint("http://kino-rex.com")
                .setConverter(new RexSearchConverter())
            .build()
            .create(Rex.class)
            .search(query, "2");
    }

    /**
     * The details converter only scrapes name, poster and player links from the page, so the
     * requested id is copied onto the result afterwards so callers can tell which film it belongs
     * to.
     */
    public Observable<RexItemDetails> getDetails(String id) {
        return new RestAdapter.Builder()
                .setEndpoint("http://kino-rex.com")
                .setConverter(new RexDetailsConverter())
                .build()
                .create(Rex.class)
                .details(id)
                .map(new Func1<RexItemDetails, RexItemDetails>() {
                    @Override
                    public RexItemDetails call(RexItemDetails details) {
                        // The converter yields null when the page has no article block or reading
                        // fails, so the id is set only on a real result.
                        if(details != null) {
                            details.setId(id);
                        }

                        return details;
                    }
                });
    }

    /**
     * The ok.ru check runs first and returns as soon as it finds a video id, so a URL it
     * recognises never reaches the vk.com branch.
     */
    public Observable<List<VideoStream>> getStreams(String url) {
        // ok.ru
        String videoId = OKApi.extractVideoId(url);
        // A null or empty id means the URL is not an ok.ru video link, and control falls through
        // to the vk.com check.
        if (!TextUtils.isEmpty(videoId))
            return new OKApi().loadVideo(videoId)
                    .map(new Func1<List<String>, List<VideoStream>>() {
                        @Override
                        public List<VideoStream> call(List<String> list) {
                            List<VideoStream> streams = new ArrayList<>();
                            Iterator<String> iterator = list.iterator();

                            while(iterator.hasNext()) {
                                String url = iterator.next();
                                streams.add(new VideoStream(url));
                            }

                            return streams;
                        }
                    });

        // vk.com/video_ext.php?
        if (url.contains("vk.com/video_ext.php")) {
            // Every query parameter of the embed URL is copied into a map so the three values that
            // VKApi needs can be checked before any request is made.
            Hashtable<String, String> params = new Hashtable<>();
            final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            for (String key : sanitizer.getParameterSet()) {
                params.put(key, sanitizer.getValue(key));
            }
            // All of hash, id and oid must be present; if any is missing the method falls through
            // and emits an empty list.
            if (params.containsKey("hash") && params.containsKey("id") && params.containsKey("oid")) {
                return new VKApi()
                        .fetchVideoLinks(params.get("id"), params.get("oid"), params.get("hash"))
                        .map(new Func1<List<String>, List<VideoStream>>() {
                            @Override
                            public List<VideoStream> call(List<String> list) {
                                List<VideoStream> streams = new ArrayList<>();
                                Iterator<String> iterator = list.iterator();

                                while(iterator.hasNext()) {
                                    String url = iterator.next();
                                    VideoStream stream = new VideoStream();
                                    stream.setUrl(url);
                                    // Unlike the ok.ru branch, each vk.com stream also gets a
                                    // quality label parsed from its own URL.
                                    stream.setQuality(VKApi.parseQuality(url));
                                    streams.add(stream);
                                }

                                return streams;
                            }
                        });
            }
        }

        // Unsupported or incomplete links still emit one empty list, so subscribers see a normal
        // completion rather than an error.
        return Observable.just(new ArrayList<VideoStream>());
    }
}

/*
 * Gives a client for a video service. It looks up entries by an external film id, drops series and
 * entries without a token, and reads each entry's player page to get its video token. It then
 * loads the HLS playlist for that token and wraps the streams in a Video. Every request passes
 * through one interceptor that sets caching headers and adds the API token.
 */
package dkc.video.services.moonwalk;

import android.content.Context;
import android.text.TextUtils;

import dkc.video.services.NetworkUtils;
import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.m3u8.M3U8Api;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;
import rx.functions.Func1;

/**
 * Интеграция с сервисом moonwalk.cc
 *
 */
public class MoonwalkApi {

    /**
     * Used by the interceptor's network check and passed on to the client made for each entry.
     */
    Context context;
    public MoonwalkApi(Context context) {
        this.context = context;
    }

    RequestInterceptor interceptor = new RequestInterceptor() {

        @Override
        public void intercept(RequestFacade request) {
            final int maxAge = 60 * 60; // 60 минут
            final int maxStale = 60 * 60 * 24 * 14; // 2-week stale
            // Online, responses may be cached for 3600 seconds. Offline, only the cache is used,
            // and entries up to 1209600 seconds (14 days) stale are accepted.
            if (NetworkUtils.isNetworkAvailable(context)) {
                request.addHeader("Cache-Control", "public, max-age=" + maxAge);
            } else {
                request.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            }
            request.addQueryParam("api_token", "YOUR_MOONWALK_API_TOKEN");
        }
    };

    public Observable<List<MoonwalkVideo>> searchVideos(String kinopoiskId) {
        // Keeps the adapter's default converter for the JSON list, unlike getVideoToken.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://moonwalk.cc")
                .setRequestInterceptor(interceptor)
                .build();

        return adapter.create(Moonwalk.class).videosByKpId(kinopoiskId);
    }

    public Observable<String> getVideoToken(final String token) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://moonwalk.cc")
                .setConverter(new MoonwalkTokenConverter())
                .setRequestInterceptor(interceptor)
                .build();

        // The page body is read by MoonwalkTokenConverter. When it finds no token, the token
        // passed in is used as is.
        return adapter.create(Moonwalk.class).videoToken(token)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return TextUtils.isEmpty(s) ? token : s;
                    }
                });
    }

    /**
     * Emits one Video per matching entry. Since loadStreams turns errors into null, an entry whose
     * playlist fails yields a null Video.
     */
    public Observable<Video> getVideo(String kinopoiskId) {
        return searchVideos(kinopoiskId).flatMap(new Func1<List<MoonwalkVideo>, Observable<Video>>() {

            @Override
            public Observable<Video> call(List<MoonwalkVideo> moonwalkVideos) {
                // Оставляем только фильмы (не сериалы) с токеном
                return Observable.from(moonwalkVideos)
                        .filter(new Func1<MoonwalkVideo, Boolean>() {
                            @Override
                            public Boolean call(MoonwalkVideo m) {
                                return (m != null && !m.isShow() && !TextUtils.isEmpty(m.token));
                            }
                        })
                        .flatMap(new Func1<MoonwalkVideo, Observable<Video>>() {
                            @Override
                            public Observable<Video> call(final MoonwalkVideo m) {
                                return new MoonwalkApi(context).getVideoToken(m.token).flatMap(new Func1<String, Observable<Video>>() {
                                    @Override
                                    public Observable<Video> call(String token) {
                                        // The token fetched from the player page fills the path of
                                        // the playlist URL on the same host.
                                        String m3u8 = String.format("http://moonwalk.cc/video/%s/index.m3u8", token);
                                        return new M3U8Api().loadStreams(m3u8).map(new Func1<List<VideoStream>, Video>() {
                                            @Override
                                            public Video call(List<VideoStream> videoStreams) {
                                                return buildVideo(videoStreams, m);
                                            }
                                        });
                                    }
                                });
                            }
                        });

            }
        });
    }

    static Video buildVideo(List<VideoStream> streams, MoonwalkVideo mv) {
        Video res = new Video();
        res.setDownloadable(false);
        // Returns null when the entry is missing or the stream list is null or empty. A list from
        // M3U8Converter always holds at least the AUTO entry.
        if (mv == null || streams == null || streams.size() <= 0) return null;
        res.setTitle(mv.title_ru);
        res.setSubtitle(mv.title_en);
        if (!TextUtils.isEmpty(mv.translator)) {
            if (TextUtils.isEmpty(res.getSubtitle())) {
                res.setSubtitle(mv.translator);
            } else {
                // For example, title_en "Heat" and translator "Studio" give the subtitle "Heat
                // (Studio)". With no title_en, the subtitle is just "Studio".
                res.setSubtitle(String.format("%s (%s)", res.getSubtitle(), mv.translator));
            }
        }
        res.setSourceName("moonwalk");
        res.setStreams(streams);

        return res;
    }

    /**
     * Both calls go to the same host. The second returns the player page as text, for the token
     * converter.
     */
    public static interface Moonwalk {

        @GET("/api/videos.json")
        Observable<List<MoonwalkVideo>> videosByKpId(@Query("kinopoisk_id") String kinopoiskId);

        @GET("/video/{token}/iframe")
        Observable<String> videoToken(@Path("token") String videoToken);

    }
}

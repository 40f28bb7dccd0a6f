/*
 * Fetches an HLS master playlist and emits it as a list of video streams. It builds a one-off
 * Retrofit adapter whose endpoint is the playlist URL itself and whose converter parses the
 * response body.
 */
package dkc.video.services.m3u8;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import rx.Observable;
import rx.functions.Func1;

/**
 * Простейший API для распарсивания списков воспроизведения m3u8
 *
 */
public class M3U8Api {

    private static RestAdapter buildAdapter(String url) {
        return new RestAdapter.Builder()
                .setEndpoint(url)
                .setConverter(new M3U8Converter(url))
                .build();
    }

    public Observable<List<dkc.video.services.entities.VideoStream>> loadStreams(String url) {
        return buildAdapter(url).create(M3U8.class).getHLSStreams()
                .onErrorReturn(new Func1<Throwable, List<dkc.video.services.entities.VideoStream>>() {
                    @Override
                    public List<dkc.video.services.entities.VideoStream> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    public static interface M3U8 {

        @GET("/")
        Observable<List<dkc.video.services.entities.VideoStream>> getHLSStreams();
    }
}

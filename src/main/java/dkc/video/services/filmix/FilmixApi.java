/*
 * Searches filmix.net in two requests: a form POST returns the ids of the films found, then the
 * first id's page is fetched and parsed into a Video. FilmixSearchConverter and
 * FilmixVideoConverter each get their own RestAdapter because the two responses are different HTML
 * pages. The result holds at most one video, and only a video with at least one stream.
 */
package dkc.video.services.filmix;

import dkc.video.services.entities.Video;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;
import rx.functions.Func1;

/**
 * Поиск видео на filmix.net: первый результат поиска и ссылки его плеера
 */
public class FilmixApi {

    public interface Filmix {
        @FormUrlEncoded
        @POST("/")
        Observable<List<String>> search(@Field("story") String query, @Field("do") String action, @Field("subaction") String subaction);

        @GET("/{id}-film.html")
        Observable<Video> video(@Path("id") String id);
    }

    public Observable<List<Video>> search(String query) {
        Filmix service = new RestAdapter.Builder()
                .setConverter(new FilmixSearchConverter())
                .setEndpoint("http://filmix.net")
                .build()
                .create(Filmix.class);

        return service.search(query, "search", "search")
                .flatMap(new Func1<List<String>, Observable<List<Video>>>() {
                    @Override
                    public Observable<List<Video>> call(List<String> ids) {
                        // поиск идёт по названию и году: берём первый результат
                        return ids == null || ids.size() == 0 ? Observable.just((List<Video>) new ArrayList<Video>())
                                : getVideo(ids.get(0)).map(new Func1<Video, List<Video>>() {
                                    @Override
                                    public List<Video> call(Video video) {
                                        List<Video> list = new ArrayList<>();
                                        // A null video, which the converter returns on a read
                                        // error, or one without streams yields an empty list, so
                                        // callers never receive an unplayable entry.
                                        if (video != null && video.getStreams().size() > 0) list.add(video);
                                        return list;
                                    }
                                });
                    }
                });
    }

    private Observable<Video> getVideo(final String id) {
        return new RestAdapter.Builder()
                .setConverter(new FilmixVideoConverter())
                .setEndpoint("http://filmix.net")
                .build()
                .create(Filmix.class)
                .video(id)
                .map(new Func1<Video, Video>() {
                    @Override
                    public Video call(Video video) {
                        if (video != null) video.setId(id);
                        return video;
                    }
                });
    }
}

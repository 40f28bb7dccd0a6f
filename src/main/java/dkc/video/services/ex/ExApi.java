/*
 * Wraps two ex.ua HTML requests in Retrofit. searchFilms queries one site section and turns the
 * result page into Film objects. getFiles fetches one film page and turns it into ExFile entries.
 * Each call builds its own RestAdapter because each page shape needs its own converter, and no
 * state is kept between calls.
 */
package dkc.video.services.ex;

import dkc.video.services.entities.Film;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * Поиск фильмов и их файлов в разделах ex.ua
 */
public class ExApi {
    // разделы ex.ua: *_1, *_2 - фильмы, RU_ID_3, UA_ID_3, EN_ID_2 - сериалы
    public static final int RU_ID_1 = 2;
    public static final int RU_ID_2 = 70538;
    public static final int RU_ID_3 = 1988;
    public static final int UA_ID_1 = 82470;
    public static final int UA_ID_2 = 82473;
    public static final int UA_ID_3 = 82480;
    public static final int EN_ID_1 = 82316;
    public static final int EN_ID_2 = 82325;

    /**
     * Maps a section id to a language code: 82473 gives "UA", 82325 gives "EN", and any id not
     * listed, 2 included, falls through to "RU".
     */
    public static String getLanguageCode(int id) {
        switch (id) {
            case UA_ID_1:
            case UA_ID_2:
            case UA_ID_3:
                return "UA";
            case EN_ID_1:
            case EN_ID_2:
                return "EN";
            default:
                return "RU";
        }
    }

    public interface Ex {
        @GET("/search")
        Observable<List<Film>> search(@Query("original_id") int sectionId, @Query("s") String query);

        @GET("/{id}")
        Observable<List<ExFile>> files(@Path("id") long id);
    }

    public Observable<List<Film>> searchFilms(int langId, String query) {
        return new RestAdapter.Builder()
                .setConverter(new ExSearchConverter())
                .setEndpoint("http://www.ex.ua")
                .build()
                .create(Ex.class)
                .search(langId, query);
    }

    public Observable<List<ExFile>> getFiles(long filmId) {
        return new RestAdapter.Builder()
                .setConverter(new ExFilesConverter())
                .setEndpoint("http://www.ex.ua")
                .build()
                .create(Ex.class)
                .files(filmId);
    }
}

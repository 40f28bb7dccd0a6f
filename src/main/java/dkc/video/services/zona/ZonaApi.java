/*
 * Queries the zona.mobi Solr movie index and fetches video data from 24video. searchByKpId and
 * search each build a Retrofit adapter and call the mobi_select endpoint with the same field list,
 * sort order, JSON format and 60 rows. DocsMapper then reduces the reply to its docs list.
 * getVideo uses a separate adapter and host with ZonaVideoConverter to read one video record.
 * Every call builds a new adapter, so nothing is shared between calls.
 */
package dkc.video.services.zona;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;
import rx.functions.Func1;

public class ZonaApi {

    /**
     * The query limits results to the given id and to non-adult entries; for example kpId "123"
     * gives ((id:123) AND (adult:F)).
     */
    public Observable<List<ZonaFilm>> searchByKpId(String kpId) {
        return new RestAdapter.Builder()
                .setEndpoint("http://api2.zona.mobi")
                .build().create(Zona.class).
                        search("id,year,rating,rating_kinopoisk_count,backdrop_id,country,rating_imdb_count,name_original,name_rus,name_eng,name_id,mobi_link_id,runtime,serial,serial_ended,serial_end_year",
                                "score desc,popularity desc,seeds desc",
                                "json",
                                60,
                        String.format("((id:%s) AND (adult:F))",kpId)).map(new DocsMapper());
    }

    /**
     * name goes into the query unchanged, so any Solr syntax in it takes effect. The FULL log
     * level logs the whole request and response.
     */
    public Observable<List<ZonaFilm>> search(String name) {
        return new RestAdapter.Builder()
                .setEndpoint("http://api2.zona.mobi")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build().create(Zona.class).
                        search("id,year,rating,rating_kinopoisk_count,backdrop_id,country,rating_imdb_count,name_original,name_rus,name_eng,name_id,mobi_link_id,runtime,serial,serial_ended,serial_end_year",
                                "score desc,popularity desc,seeds desc",
                                "json",
                                60,
                                String.format("((%s) AND (adult:F))", name)).map(new DocsMapper());
    }

    /**
     * Получение данных о фильме
     * @param id контент-провайдера
     * @return данные о фильме
     */
    public Observable<ZonaVideo> getVideo(String id) {
        // This call uses its own converter instead of the default JSON mapping, because
        // ZonaVideoConverter first strips the text around the JSON object.
        return new RestAdapter.Builder()
                .setConverter(new ZonaVideoConverter())
                .setEndpoint("http://www.24video.com")
                .build().create(Zona.class).video(id);
    }

    class DocsMapper implements Func1<MovieRequest, List<ZonaFilm>> {
        @Override
        public List<ZonaFilm> call(MovieRequest movieRequest) {
            // Returns null, not an empty list, when the reply or its response part is missing, so
            // subscribers must handle a null list.
            return movieRequest != null && movieRequest.response != null ? movieRequest.response.docs : null;
        }
    }

    /**
     * Сервис Zona
     */
    public interface Zona {
        /**
         * Полная информация по фильму
         * @param fields поля результата поиска
         * @return данные по фильму
         */
        @GET("/solr/movie/select/")
        Observable<MovieRequest> details(@Query("fl") String fields, @Query("wt") String format, @Query("q") String id);

        /**
         * rows caps how many docs come back, and both search methods pass 60.
         */
        @GET("/solr/movie/mobi_select/")
        Observable<MovieRequest> search(@Query("fl") String fields, @Query("sort") String sort, @Query("wt") String format, @Query("rows") int rows, @Query("q") String query);

        /**
         * Получение данных о фильме
         * @param id контент-провайдера
         * @return данные о фильме
         */
        @GET("/video/json/{id}")
        Observable<ZonaVideo> video(@Path("id") String id);
    }
}

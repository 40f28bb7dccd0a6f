package dkc.video.services.kp;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

interface KPService$KP {
@GET("/rating/{filmId}.xml")
   Observable<KPRatings> ratings(@Path("filmId") String filmId);

@GET("/film/{filmId}/stills/")
@Headers({"User-Agent:Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36"})
   Observable<List<String>> getScreenshots(@Path("filmId") String filmId);

@Headers({"Host:www.kinopoisk.ru", "Referer: http://mykp.ru/"})
@GET("/handler_search.php")
   Observable<List<KPFilm>> search(@Query("q") String query, @Query("topsuggest") boolean topSuggest);
}

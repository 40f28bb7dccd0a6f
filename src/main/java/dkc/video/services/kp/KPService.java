/*
 * Rx client for kinopoisk.ru that fetches a film's XML ratings or JSON search suggestions through
 * Retrofit. Both calls attach a shared interceptor that sets Cache-Control according to whether
 * the network is currently up. That lets an HTTP cache serve recent answers, or stale ones when
 * offline. The Context passed to the constructor is only used for that connectivity check.
 */
package dkc.video.services.kp;

import android.content.Context;

import dkc.video.services.NetworkUtils;

import retrofit.converter.SimpleXMLConverter;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class KPService {
    interface KP {
        @GET("/rating/{filmId}.xml")
        Observable<KPRatings> ratings(@Path("filmId") String filmId);

        @GET("/film/{filmId}/stills/")
        @Headers({"User-Agent:Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36"})
        Observable<List<String>> getScreenshots(@Path("filmId") String filmId);

        /**
         * The Host and Referer headers are fixed on every search request, on top of the caching
         * header added by the interceptor.
         */
        @Headers({"Host:www.kinopoisk.ru", "Referer: http://mykp.ru/"})
        @GET("/handler_search.php")
        Observable<List<KPFilm>> search(@Query("q") String query, @Query("topsuggest") boolean topSuggest);
    }

    Context context;

    public KPService(Context context) {
        this.context = context;
    }

    /**
     * Ratings are parsed with SimpleXMLConverter, and the requested id is then copied into the
     * result because the XML mapping does not fill filmId.
     */
    public Observable<KPRatings> getRatings(final String filmId) {
        return new RestAdapter.Builder()
                .setEndpoint("http://www.kinopoisk.ru")
                .setConverter(new SimpleXMLConverter())
                .setRequestInterceptor(interceptor)
                .build()
                .create(KP.class)
                .ratings(filmId)
                .map(new Func1<KPRatings, KPRatings>() {
                    @Override
                    public KPRatings call(KPRatings kp) {
                        kp.filmId = filmId;
                        return kp;
                    }
                });
    }

    /**
     * No converter is set here, so the suggestion list is decoded by the adapter's default
     * converter rather than the XML one used for ratings.
     */
    public Observable<List<KPFilm>> search(String query) {
        return new RestAdapter.Builder()
                .setEndpoint("http://www.kinopoisk.ru")
                .setRequestInterceptor(interceptor)
                .build()
                .create(KP.class)
                .search(query, true);
    }

    /**
     * The interceptor is created with the instance, before the constructor assigns context, but it
     * only reads context when a request is made, which is after construction.
     */
    RequestInterceptor interceptor = new RequestInterceptor() {
        // cache for an hour when online, otherwise serve cached data up to two weeks stale
        @Override
        public void intercept(RequestFacade request) {
            if(NetworkUtils.isNetworkAvailable(context)) {
                int maxAge = 3600;
                request.addHeader("Cache-Control", "public, max-age=" + maxAge);
            } else {
                // 1209600 seconds is 14 × 86400, so with only-if-cached an offline request takes a
                // cached answer up to that age rather than going to the network.
                int maxStale = 1209600;
                request.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            }

        }
    };
}

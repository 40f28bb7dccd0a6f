/*
 * Builds a fresh Retrofit adapter on each call and exposes search and film-detail lookups as
 * RxJava Observables. Search responses go through FilmListConverter and the caching interceptor,
 * which needs the stored Context. Detail requests use FilmDetailsConverter without the
 * interceptor.
 */
package dkc.video.services.tree;

import android.content.Context;

import dkc.video.services.NetworkUtils;
import dkc.video.services.entities.Film;
import dkc.video.services.entities.FilmDetails;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import rx.Observable;

public class TreeTVApi {

    public TreeTVApi(Context context) {
        this.context = context;
    }

    Context context;

    /**
     * 600 seconds is ten minutes of freshness; 1209600 seconds allows fourteen days of staleness.
     */
    private RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // Online: short cache lifetime; offline: serve stale cached responses
            if (NetworkUtils.isNetworkAvailable(context))
                request.addHeader("Cache-Control", "public, max-age=" + 600);
            else
                request.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 1209600);
        }
    };

    public Observable<List<Film>> search(String keyword, int page) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint("http://tree.tv")
                .setConverter(new FilmListConverter())
                .setRequestInterceptor(requestInterceptor);
        TreeTV api = builder.build().create(TreeTV.class);
        // Page 1 or lower uses the POST search; later pages use the paged GET.
        return page > 1 ? api.searchAsync(keyword, page) : api.searchAsync(keyword);
    }

    public Observable<FilmDetails> getFilmDetails(long filmId) {
        TreeTV api = new RestAdapter.Builder()
                .setEndpoint("http://tree.tv")
                .setConverter(new FilmDetailsConverter())
                .build()
                .create(TreeTV.class);
        return api.getFilmDetails(filmId);
    }
}

package dkc.video.services.kp;

import android.content.Context;

import retrofit.converter.SimpleXMLConverter;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

import rx.Observable;

public class KPService {
    Context context;

    public KPService(Context context) {
        this.context = context;
    }

    public Observable<KPRatings> getRatings(final String filmId) {
        return new RestAdapter.Builder()
                .setEndpoint("http://www.kinopoisk.ru")
                .setConverter(new SimpleXMLConverter())
                .setRequestInterceptor(interceptor)
                .build()
                .create(KPService$KP.class)
                .ratings(filmId)
                .map(new KPService$2(this, filmId));
    }

    public Observable<List<KPFilm>> search4(String query) {
        return new RestAdapter.Builder()
                .setEndpoint("http://www.kinopoisk.ru")
                .setRequestInterceptor(interceptor)
                .build()
                .create(KPService$KP.class)
                .search(query, true);
    }

    RequestInterceptor interceptor = new KPService$1(this);
}

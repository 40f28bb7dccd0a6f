/*
 * Calls tivio.net for a search and for an item's details, building a RestAdapter per call with the
 * converter for that response's HTML. The details request fetches "{id}-hd.html", the same id
 * shape that TivioSearchConverter pulls from result links.
 */
package dkc.video.services.tivio;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;
import rx.functions.Func1;

public class TivioApi {

    public interface Tivio {
        @FormUrlEncoded
        @POST("/")
        Observable<List<TivioItem>> search(@Field("story") String query, @Field("do") String action, @Field("subaction") String subaction);

        @GET("/{id}-hd.html")
        Observable<TivioDetails> details(@Path("id") String id);
    }

    public Observable<List<TivioItem>> search(String query) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new TivioSearchConverter())
                .setEndpoint("http://tivio.net")
                .build();

        Tivio service = adapter.create(Tivio.class);

        // The query goes in the story form field, and both do and subaction are sent as "search".
        return service.search(query, "search", "search");
    }

    public Observable<TivioDetails> getDetails(final String id) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new TivioDetailsConverter())
                .setEndpoint("http://tivio.net")
                .build();

        Tivio service = adapter.create(Tivio.class);

        return service.details(id)
                .map(new Func1<TivioDetails, TivioDetails>() {
                    @Override
                    public TivioDetails call(TivioDetails details) {
                        // The page does not yield an id of its own, so the requested id is stored
                        // on the result. A null from the converter is passed on unchanged.
                        if (details != null)
                            details.setId(id);
                        return details;
                    }
                });
    }
}

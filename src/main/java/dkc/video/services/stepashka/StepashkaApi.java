/*
 * Wraps three requests to one site: a form-posted search, a details page keyed by item id, and a
 * player request keyed by player id. Each method builds its own RestAdapter with the converter for
 * that single response shape, so the three parsers never see each other's pages. The player id
 * that StepashkaDetailsConverter cuts from a details page is the value loadVideoStreams places
 * after "/player/".
 */
package dkc.video.services.stepashka;

import android.text.TextUtils;

import dkc.video.services.entities.VideoStream;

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

public class StepashkaApi {

    public interface Stepashka {
        @FormUrlEncoded
        @POST("/engine/ajax/search.php")
        Observable<List<StepashkaItem>> search(@Field("query") String query);

        @GET("/{id}-hd.html")
        Observable<StepashkaItemDetails> details(@Path("id") String id);

        @GET("/player/{id}")
        Observable<String> video(@Path(value = "id", encode = false) String id);
    }

    public Observable<List<StepashkaItem>> search(String query) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new StepashkaSearchConverter())
                .setEndpoint("http://pirateplayer.com")
                .build();

        Stepashka service = adapter.create(Stepashka.class);

        return service.search(query);
    }

    /**
     * The details page does not carry its own id, so the requested id is stored on the parsed
     * object. The converter returns null when it finds no content block, and that null is passed
     * on untouched.
     */
    public Observable<StepashkaItemDetails> getDetails(final String id) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new StepashkaDetailsConverter())
                .setEndpoint("http://pirateplayer.com")
                .build();

        Stepashka service = adapter.create(Stepashka.class);

        return service.details(id)
                .map(new Func1<StepashkaItemDetails, StepashkaItemDetails>() {
                    @Override
                    public StepashkaItemDetails call(StepashkaItemDetails details) {
                        if (details != null)
                            details.setId(id);
                        return details;
                    }
                });
    }

    /**
     * Wraps the single decoded file url in a list. A null or empty url, which the player converter
     * returns when the config has no file, gives an empty list rather than a stream with no
     * address.
     */
    public Observable<List<VideoStream>> loadVideoStreams(String id) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new StepashkaPlayerConverter())
                .setEndpoint("http://pirateplayer.com")
                .build();

        Stepashka service = adapter.create(Stepashka.class);

        return service.video(id).map(
                new Func1<String, List<VideoStream>>() {
                    @Override
                    public List<VideoStream> call(String url) {
                        List<VideoStream> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(url))
                            list.add(new VideoStream(url));
                        return list;
                    }
                });
    }
}

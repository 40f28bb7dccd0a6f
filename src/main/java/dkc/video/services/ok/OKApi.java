/*
 * Pulls the numeric video id out of an ok.ru link and requests the mobile-site page for that id.
 * OKVideoConverter turns the response body into a list of strings.
 */
package dkc.video.services.ok;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

public class OKApi {

    private static Pattern videoIdPattern = Pattern.compile("ok.ru\\/(video|videoembed)\\/(\\d+)", Pattern.DOTALL);

    public static String extractVideoId(String url) {
        Matcher matcher = videoIdPattern.matcher(url);
        return matcher.find() ? matcher.group(2) : null;
    }

    public interface OK {
        @GET("/video/{id}")
        Observable<List<String>> video(@Path("id") String id);
    }

    public Observable<List<String>> loadVideo(String id) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new OKVideoConverter())
                .setEndpoint("http://m.ok.ru")
                .build();

        OK service = adapter.create(OK.class);

        return service.video(id);
    }
}

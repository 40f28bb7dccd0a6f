/*
 * Fetches direct video links from the vk.com embedded player page. fetchVideoLinks builds a
 * Retrofit adapter with SourceListConverter and calls the VK interface, which requests
 * /video_ext.php with a fixed mobile browser User-Agent and a cookie. parseQuality turns such a
 * link into a height.
 */
package dkc.video.services.vk;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;
import rx.Observable;

/**
 * Поиск ссылок на видео в контакте
 */
public class VKApi {

    /**
     * Markers are checked from highest to lowest, so a link containing both "1080." and "720."
     * gives 1080; null or no marker gives 360.
     */
    public static int parseQuality(String link) {
        if (link != null) {
            if (link.contains("1080.")) return 1080;
            if (link.contains("720.")) return 720;
            if (link.contains("480.")) return 480;
            if (link.contains("360.")) return 360;
            if (link.contains("240.")) return 240;
        }
        return 360;
    }

    /**
     * A new adapter is built on every call, and oid is passed before id to match the interface.
     */
    public Observable<List<String>> fetchVideoLinks(String id, String oid, String hash) {
        return new RestAdapter.Builder()
                .setConverter(new SourceListConverter())
                .setEndpoint("https://vk.com")
                .build().create(VK.class).video(oid, id, hash);
    }

    public interface VK {

        @GET("/video_ext.php")
        @Headers({"User-Agent:Mozilla/5.0 (Linux; Android 5.1; Nexus 10 Build/LMY47D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.109 Safari/537.36",
    "Cookie:remixmdevice=1440/900/1/!!-!!!!;"})
        Observable<List<String>> video(@Query("oid") String oid, @Query("id") String id, @Query("hash") String hash);
    }
}

package dkc.video.services.kinorex;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import dkc.video.services.entities.VideoStream;
import dkc.video.services.ok.OKApi;
import dkc.video.services.vk.VKApi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit.RestAdapter;

import rx.Observable;

public class RexApi {
    public Observable<List<RexItem>> search(String query) {
        return new RestAdapter.Builder()
            .setEndpoint("http://kino-rex.com")
                .setConverter(new RexSearchConverter())
            .build()
            .create(RexApi$Rex.class)
            .search(query, "2");
    }

    public Observable<RexItemDetails> getDetails(String id) {
        return new RestAdapter.Builder()
                .setEndpoint("http://kino-rex.com")
                .setConverter(new RexDetailsConverter())
                .build()
                .create(RexApi$Rex.class)
                .details(id)
                .map(new RexApi$1(this, id));
    }

    public Observable<List<VideoStream>> getStreams(String url) {
        // ok.ru
        String videoId = OKApi.extractVideoId(url);
        if (!TextUtils.isEmpty(videoId))
            return new OKApi().loadVideo(videoId)
                    .map(new RexApi$2(this));

        // vk.com/video_ext.php?
        if (url.contains("vk.com/video_ext.php")) {
            Hashtable<String, String> params = new Hashtable<>();
            final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            for (String key : sanitizer.getParameterSet()) {
                params.put(key, sanitizer.getValue(key));
            }
            if (params.containsKey("hash") && params.containsKey("id") && params.containsKey("oid")) {
                return new VKApi()
                        .fetchVideoLinks(params.get("id"), params.get("oid"), params.get("hash"))
                        .map(new RexApi$3(this));
            }
        }

        return Observable.just(new ArrayList<VideoStream>());
    }
}

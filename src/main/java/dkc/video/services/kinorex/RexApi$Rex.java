package dkc.video.services.kinorex;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface RexApi$Rex {
   @FormUrlEncoded
   @POST("/load/")
   Observable<List<RexItem>> search(@Field("query") String query, @Field("a") String page);

   @GET("/load/vid/{id}")
   Observable<RexItemDetails> details(@Path("id") String id);
}

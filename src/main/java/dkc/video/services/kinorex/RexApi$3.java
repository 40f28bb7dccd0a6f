package dkc.video.services.kinorex;

import dkc.video.services.entities.VideoStream;
import dkc.video.services.vk.VKApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

class RexApi$3 implements Func1<List<String>, List<VideoStream>> {
final RexApi api;

   RexApi$3(RexApi api) {
      this.api = api;
   }

   @Override
   public List<VideoStream> call(List<String> list) {
      List<VideoStream> streams = new ArrayList<>();
      Iterator<String> iterator = list.iterator();

      while(iterator.hasNext()) {
         String url = iterator.next();
         VideoStream stream = new VideoStream();
         stream.setUrl(url);
         stream.setQuality(VKApi.parseQuality(url));
         streams.add(stream);
      }

      return streams;
   }
}

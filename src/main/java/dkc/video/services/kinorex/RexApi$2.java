package dkc.video.services.kinorex;

import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

class RexApi$2 implements Func1<List<String>, List<VideoStream>> {
final RexApi api;

   RexApi$2(RexApi api) {
      this.api = api;
   }

   @Override
   public List<VideoStream> call(List<String> list) {
      List<VideoStream> streams = new ArrayList<>();
      Iterator<String> iterator = list.iterator();

      while(iterator.hasNext()) {
         String url = iterator.next();
         streams.add(new VideoStream(url));
      }

      return streams;
   }
}

package dkc.video.services.kinorex;

import rx.functions.Func1;

class RexApi$1 implements Func1<RexItemDetails, RexItemDetails> {
final RexApi api;
final String id;

   RexApi$1(RexApi api, String id) {
      this.api = api;
      this.id = id;
   }

   @Override
   public RexItemDetails call(RexItemDetails details) {
      if(details != null) {
         details.setId(this.id);
      }

      return details;
   }
}

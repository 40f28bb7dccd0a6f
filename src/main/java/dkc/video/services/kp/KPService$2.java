package dkc.video.services.kp;

import rx.functions.Func1;

class KPService$2 implements Func1<KPRatings, KPRatings> {
final KPService service;
final String filmId;

   KPService$2(KPService service, String filmId) {
      this.service = service;
      this.filmId = filmId;
   }

   @Override
   public KPRatings call(KPRatings kp) {
      kp.filmId = this.filmId;
      return kp;
   }
}

package dkc.video.services.kp;

import dkc.video.services.NetworkUtils;

import retrofit.RequestInterceptor;

class KPService$1 implements RequestInterceptor {
final KPService service;

   KPService$1(KPService service) {
      this.service = service;
   }

   // cache for an hour when online, otherwise serve cached data up to two weeks stale
   @Override
   public void intercept(RequestFacade request) {
      if(NetworkUtils.isNetworkAvailable(this.service.context)) {
         int maxAge = 3600;
         request.addHeader("Cache-Control", "public, max-age=" + maxAge);
      } else {
         int maxStale = 1209600;
         request.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
      }

   }
}

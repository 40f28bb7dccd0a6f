/*
 * Retrofit interface declaring the site's endpoints as paths relative to the endpoint set in
 * TreeTVApi. Response bodies are turned into film lists or film details by the converter of the
 * adapter that creates it.
 */
package dkc.video.services.tree;

import dkc.video.services.entities.Film;
import dkc.video.services.entities.FilmDetails;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

interface TreeTV {

    @GET("/{category}/sortType/{sortType}/type/big_list/page/{page}")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<List<Film>> filmsList(@Path("category") String category, @Path("sortType") String sortType,
                                             @Path("page") Integer page);

    @GET("/default/index/top")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<List<Film>> top();

    /**
     * Synchronous variant: it returns the list directly and blocks the calling thread.
     */
    @GET("/search/index/index/usersearch/{query}")
    List<Film> search(@Path("query") String query);

    /**
     * The first results page is a form POST; later pages use the GET overload with a page segment.
     */
    @FormUrlEncoded
    @POST("/search")
    Observable<List<Film>> searchAsync(@Field("usersearch") String query);

    @GET("/search/index/index/usersearch/{query}/page/{page}")
    Observable<List<Film>> searchAsync(@Path("query") String query, @Path("page") int page);

    /**
     * Returns the full film page, parsed by FilmDetailsConverter in TreeTVApi.
     */
    @GET("/film")
    Observable<FilmDetails> getFilmDetails(@Query("id") long id);

    @GET("/film/index/another")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<List<Film>> anotherParts(@Query("id") long filmId);

    @GET("/film/index/poxog")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<List<Film>> similarFilms(@Query("id") long filmId, @Query("janr_id") String genreIds, @Query("page_type") int pageType);
}

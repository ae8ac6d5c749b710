package quavatec.sportarena.retrofit

import quavatec.sportarena.model.VideoFrontData

import retrofit2.Response

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface ServerAPI {
    /**
     * Values fill the path segments; page 2 with num 10 gives /wp-api/videoapp/page/2/num/10 (a
     * relative path, so the base URL's /wp-api/ stays).
     */
    @GET("videoapp/page/{page}/num/{num}")
    fun videoNews(
            @Path("page") page: Int,
            @Path("num") num: Int): Single<Response<List<VideoFrontData>>>
}

package quavatec.sportarena.retrofit

import quavatec.sportarena.model.VideoFrontData

import com.android.volley.Response

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface ServerAPI {
    /**
     * Values fill the path segments; page 2 with num 10 gives /videoapp/page/2/num/10.
     */
    @GET("/videoapp/page/{page}/num/{num}")
    fun videoNews(
            @Path("page") page: Int,
            @Path("num") num: Int): Single<Response<VideoFrontData>>
}

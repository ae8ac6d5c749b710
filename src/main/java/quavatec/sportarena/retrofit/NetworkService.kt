/*
 * Supplies one lazily created, shared NetworkService whose Retrofit client turns ServerAPI calls
 * into HTTP requests against a single base URL, parsing JSON with Gson and returning RxJava 2
 * types.
 */
package quavatec.sportarena.retrofit

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkService private constructor() {
    companion object {
        private var mInstance: NetworkService? = null
        private const val BASE_URL = "https://out.sportarena.pro/wp-api/"

        val instance: NetworkService?
            get() {
                if (mInstance == null) {
                    mInstance = NetworkService()
                }
                return mInstance
            }
    }
    private val mRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Each read builds a fresh ServerAPI proxy from the same Retrofit client, so callers may keep
     * the result.
     */
    val jSONApi: ServerAPI
        get() = mRetrofit.create(ServerAPI::class.java)
}

package http

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

/** A thin layer over Retrofit: one base URL, one client and the converter factories in order. */
class ServiceFactory(
    val baseUrl: String,
    val client: OkHttpClient,
    val converterFactories: List<Converter.Factory>,
) {
    private val retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
        .apply { converterFactories.forEach(::addConverterFactory) }
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}

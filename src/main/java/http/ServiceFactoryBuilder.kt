package http

import okhttp3.OkHttpClient
import retrofit2.Converter

class ServiceFactoryBuilder() {
    var baseUrl: String? = null
    var client: OkHttpClient? = null
    val converterFactories = mutableListOf<Converter.Factory>()

    /** Starts from [factory]: its base URL, its client and its converter factories first. */
    constructor(factory: ServiceFactory) : this() {
        baseUrl = factory.baseUrl
        client = factory.client
        converterFactories += factory.converterFactories
    }

    /** Takes the backend's base URL from the settings. */
    fun configure() {
        baseUrl = BackendSettings.baseUrl
    }

    fun build() = ServiceFactory(
        checkNotNull(baseUrl) { "No base URL: call configure()" },
        client ?: OkHttpClient(),
        converterFactories.toList(),
    )
}

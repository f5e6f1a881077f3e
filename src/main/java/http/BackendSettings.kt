package http

import java.util.Properties

/**
 * Where the backend is: the system property "backend.url" when set (tests point it at the
 * stand-in on 127.0.0.1), else the same key in backend.properties on the class path.
 */
object BackendSettings {
    const val KEY = "backend.url"

    private val file = Properties().apply {
        BackendSettings::class.java.getResourceAsStream("/backend.properties")?.use(::load)
    }

    /** The HTTP base URL, ending in "/". */
    val baseUrl: String
        get() = System.getProperty(KEY) ?: checkNotNull(file.getProperty(KEY)) { "$KEY is not set" }

    /** The live socket on the same host: ws://host:port/socket. */
    val socketUrl: String
        get() = baseUrl.replaceFirst("http", "ws") + "socket"
}

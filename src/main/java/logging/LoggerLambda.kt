package logging

import okhttp3.logging.HttpLoggingInterceptor

/** Sends OkHttp's HTTP log lines to AppLog at [level], tagged with [source]. */
class LoggerLambda(private val source: Any, private val level: Int) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) = AppLog.log(message, level, source)
}

package logging

import android.util.Log

object AppLog {
    /**
     * Writes [message] and the trace of [error] to the Android log at [level] (Log.DEBUG is 3),
     * tagged with the class name of [source].
     */
    @JvmStatic
    fun log(message: String?, level: Int, source: Any?, error: Throwable? = null) {
        val tag = source?.javaClass?.simpleName?.takeIf { it.isNotEmpty() }?.take(23) ?: "App"
        val text = listOfNotNull(message, error?.let(Log::getStackTraceString)).joinToString("\n")
        Log.println(level, tag, text.ifEmpty { "(no message)" })
    }
}

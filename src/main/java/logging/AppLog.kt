package logging

import android.util.Log

object AppLog {
    /**
     * Writes [message] to the Android log at [priority] (Log.DEBUG, Log.INFO...), tagged with the
     * simple class name of [source].
     */
    @JvmStatic
    fun log(message: String?, priority: Int, source: Any) {
        Log.println(priority, source.javaClass.simpleName, message ?: "")
    }
}

package logging

object ErrorLogger {
    /** Logs [error] with its trace at [level], after [message] when one is given. */
    @JvmStatic
    fun logError(message: String?, level: Int, error: Throwable) = AppLog.log(message, level, error, error)
}

/** Logs this: a throwable with its trace, anything else as the source of an error entry. */
fun Any.logError() = if (this is Throwable) ErrorLogger.logError(null, 3, this) else AppLog.log("error", 3, this)

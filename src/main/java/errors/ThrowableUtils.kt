package errors

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

object ThrowableUtils {
    /**
     * The error inside the wrappers that carry it across threads and reflection; any other error
     * is itself.
     */
    fun unwrap(error: Throwable): Throwable {
        var current = error
        while ((current is ExecutionException || current is CompletionException || current is InvocationTargetException) &&
            current.cause != null
        ) {
            current = current.cause!!
        }
        return current
    }
}

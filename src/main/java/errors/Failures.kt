package errors

/** Errors of the markdown pipeline. */
object Failures {
    /** The document screen defines no post processors, so one left to run is a setup error. */
    fun unexpected(rest: Iterator<*>) = IllegalStateException("Unexpected post processor: ${rest.next()}")
}

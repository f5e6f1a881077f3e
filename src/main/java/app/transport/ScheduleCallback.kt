package app.transport

/**
 * Told when an event is scheduled: with null, or with the error that stopped it.
 */
fun interface ScheduleCallback {
    fun onSchedule(error: Exception?)
}

package app.transport.runtime

import app.transport.scheduling.EventScheduler

/**
 * What sending needs: the wall clock events are stamped with, the uptime clock, and the
 * [scheduler].
 */
class TransportRuntimeInfo(val eventClock: TransportClock, val uptimeClock: TransportClock, val scheduler: EventScheduler)

fun interface TransportClock {
    fun currentTime(): Long
}

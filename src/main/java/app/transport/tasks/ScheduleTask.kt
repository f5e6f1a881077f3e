package app.transport.tasks

import app.transport.ScheduleCallback
import app.transport.runtime.EventRecord
import app.transport.runtime.TransportContextInfo
import app.transport.scheduling.EventScheduler
import transport.DeliveryTarget

/**
 * Stores [record] for [context]'s backend, schedules the upload as attempt [attempt], then tells
 * [listener]: null once scheduled, or the exception that stopped it.
 */
class ScheduleTask(
    val scheduler: EventScheduler,
    val context: TransportContextInfo,
    val listener: ScheduleCallback?,
    val record: EventRecord,
    val attempt: Int,
) : Runnable {
    override fun run() {
        try {
            scheduler.store.persist(record.transportName!!, context.backendName, record.eventMillis)
            scheduler.workScheduler.schedule(DeliveryTarget(context.backendName), attempt, false)
        } catch (error: Exception) {
            listener?.onSchedule(error)
            return
        }
        listener?.onSchedule(null)
    }
}

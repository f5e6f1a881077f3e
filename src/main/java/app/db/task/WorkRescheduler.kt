package app.db.task

import eventstore.EventStorage
import transport.DeliveryTarget

/**
 * Schedules uploads again for the delivery targets in [store], through [scheduler].
 */
class WorkRescheduler(val store: EventStorage, val scheduler: WorkScheduler)

/**
 * Schedules an upload to a delivery target; attempt counts from 1, and force replaces an upload
 * already scheduled.
 */
fun interface WorkScheduler {
    fun schedule(target: DeliveryTarget, attempt: Int, force: Boolean)
}

package app.db.task

import eventstore.EventStorage

/**
 * Uploads stored events; [metricsStore] keeps the drop counters and the last metrics upload time.
 */
class EventUploader(val metricsStore: EventStorage)

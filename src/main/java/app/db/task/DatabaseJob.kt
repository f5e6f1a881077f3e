/*
 * Runs one of three database maintenance tasks, picked by kind, against an untyped target. Kind 0
 * purges expired events from a SqlEventStorage, kind 1 resets dropped-event metrics through an
 * EventUploader, and any other value schedules uploads through a WorkRescheduler. Each branch
 * casts target, so a kind paired with the wrong target throws ClassCastException. The class also
 * acts as an OkHttp logging sink that forwards lines to AppLog. execute returns the deleted row
 * count for kind 0 and null otherwise.
 */
package app.db.task

import eventstore.SqlEventStorage

import guard.GuardedAction

import logevents.DropReason

import logging.AppLog

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import queries.StoreQuery

import transport.DeliveryTarget

class DatabaseJob(val target: Any, val kind: Int) : GuardedAction, HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // The cast means log works only when target is an OkHttpClient.Builder; with any other
        // target the first logged line throws ClassCastException.
        AppLog.log(message, 4, target as OkHttpClient.Builder)
    }

    override fun execute(): Any? {

        when(kind)
        {
            0 ->
            {
                // Removes events older than the configured maximum age and records them as dropped
                val store = target as SqlEventStorage
                // For example, a clock at 1,000,000 ms and maxEventAgeMs of 600,000 give a
                // threshold of 400,000, so only events stamped before 400,000 count as expired.
                val threshold = store.clock.currentTimeMs() - store.config.maxEventAgeMs
                val database = store.getDatabase()
                var deletedRows: Int
                // The count and the delete share one transaction so both see the same rows; if
                // either throws, setTransactionSuccessful is skipped and endTransaction does not
                // commit.
                database.beginTransaction()
                try {
                    // One argument array feeds both the SELECT and the DELETE, so both use the
                    // same cutoff; the strict less-than keeps an event stamped exactly at the
                    // threshold.
                    val whereArgs = arrayOf(threshold.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        whereArgs
                    )
                    try {
                        // The query yields one row per transport name that has expired events, so
                        // with nothing expired the loop body never runs and no drops are recorded.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val backendName = cursor.getString(1)
                            store.recordDroppedEvents(
                                count,
                                DropReason.MESSAGE_TOO_OLD,
                                backendName
                            )
                        }
                    } finally {
                        // Closing in finally releases the cursor even when recordDroppedEvents
                        // throws.
                        cursor.close()
                    }

                    deletedRows = database.delete("events", "timestamp_ms < ?", whereArgs)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // deletedRows is read only after the try block completes; if anything threw, the
                // exception propagates and nothing is returned.
                return deletedRows
            }
            1 ->
            {
                // Clears the dropped-event counters and stores the current time as the last metrics upload
                val uploader = target as EventUploader
                val store = uploader.metricsStore as SqlEventStorage
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    // Every dropped-event row is removed, for all transports at once.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    val uploadTimeMs = store.clock.currentTimeMs()
                    // The timestamp update runs in the same transaction as the delete, so the
                    // counter reset and the new upload time commit together or not at all.
                    database
                        .compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=$uploadTimeMs")
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            else->
            {
                // Schedules an upload for every stored delivery target
                val rescheduler = target as WorkRescheduler
                val targets = (rescheduler.store as SqlEventStorage).inTransaction(StoreQuery(8)) as Iterable<DeliveryTarget>
                val iterator = targets.iterator()

                while (iterator.hasNext()) {
                    val deliveryTarget = iterator.next()
                    // Every target gets the same schedule call; an empty result schedules nothing.
                    rescheduler.scheduler.schedule(deliveryTarget, 1, false)
                }
            }

        }

        // Reached only by kind 1 and the fallback branch, because kind 0 returns its row count
        // earlier.
        return null
    }
}

package eventstore

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import logevents.DropReason
import queries.StoreQuery

/**
 * The event store in SQLite (in memory when [name] is null): the events with their transport,
 * backend and time, the drop counts per transport and reason, and the time of the last metrics
 * upload. [clock] tells the time; [config] holds the limits.
 */
class SqlEventStorage(
    context: Context,
    name: String?,
    val clock: StoreClock,
    val config: EventStoreConfig,
) : SQLiteOpenHelper(context, name, null, 1), EventStorage {

    fun getDatabase(): SQLiteDatabase = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, backend_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(clock.currentTimeMs()))
    }

    // Version 1 is the only schema, so there is nothing to upgrade.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Stores an event of [transportName] for [backendName], made at [timestampMs].
     */
    fun persist(transportName: String, backendName: String, timestampMs: Long) {
        getDatabase().execSQL(
            "INSERT INTO events (transport_name, backend_name, timestamp_ms) VALUES (?, ?, ?)",
            arrayOf<Any>(transportName, backendName, timestampMs)
        )
    }

    /**
     * Adds [count] to the events of [transportName] dropped for [reason].
     */
    fun recordDroppedEvents(count: Int, reason: DropReason, transportName: String) {
        getDatabase().execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(transportName, reason.name, count)
        )
    }

    /**
     * Runs [query] in one transaction and returns its result.
     */
    fun inTransaction(query: StoreQuery): Any? {
        val database = getDatabase()
        database.beginTransaction()
        try {
            val result = query.run(database)
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }
}

fun interface StoreClock {
    fun currentTimeMs(): Long
}

/**
 * Events older than [maxEventAgeMs] are pruned.
 */
class EventStoreConfig(val maxEventAgeMs: Long)

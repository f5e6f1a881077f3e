package app.db.task

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import android.util.Log
import eventstore.EventStoreConfig
import eventstore.SqlEventStorage
import logevents.DropReason
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DatabaseJobTest {
    private val store = SqlEventStorage(RuntimeEnvironment.getApplication(), null, { 100_000_000L }, EventStoreConfig(86_400_000L))
    private val db = store.getDatabase()

    @After
    fun close() = store.close()

    private fun events(vararg rows: Pair<String, Long>) = rows.forEach { (name, ms) -> store.persist(name, "cct-$name", ms) }
    private fun query(sql: String) = DatabaseUtils.stringForQuery(db, sql, null)

    @Test
    fun pruneDropsOldEventsAndRecordsTheDropsPerTransport() {
        events("a" to 1_000L, "a" to 13_599_999L, "b" to 5_000L, "b" to 13_600_000L)
        assertEquals(3, DatabaseJob(store, 0).execute())
        assertEquals("a:2,b:1", query("SELECT group_concat(log_source || ':' || events_dropped_count) FROM (SELECT * FROM log_event_dropped WHERE reason = 'MESSAGE_TOO_OLD' ORDER BY log_source)"))
        assertEquals("13600000", query("SELECT group_concat(timestamp_ms) FROM events"))
    }

    @Test
    fun pruneKeepsEveryEventWhenRecordingTheDropsFails() {
        events("a" to 1_000L)
        db.execSQL("DROP TABLE log_event_dropped")
        assertThrows(SQLiteException::class.java) { DatabaseJob(store, 0).execute() }
        assertEquals("1", query("SELECT COUNT(*) FROM events"))
    }

    @Test
    fun resetClearsTheDropCountersAndSetsTheMetricsUploadTime() {
        db.execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = 5")
        store.recordDroppedEvents(2, DropReason.MESSAGE_TOO_OLD, "a")
        DatabaseJob(EventUploader(store), 1).execute()
        assertEquals("0", query("SELECT COUNT(*) FROM log_event_dropped"))
        assertEquals("100000000", query("SELECT last_metrics_upload_ms FROM global_log_event_state"))
    }

    @Test
    fun rescheduleSchedulesEveryStoredTargetOnce() {
        events("a" to 1L, "a" to 2L, "b" to 3L)
        val scheduled = mutableListOf<String>()
        DatabaseJob(WorkRescheduler(store) { target, attempt, force -> scheduled += "${target.backendName}/$attempt/$force" }, 2).execute()
        assertEquals(listOf("cct-a/1/false", "cct-b/1/false"), scheduled.sorted())
    }

    @Test
    fun logHandsTheMessageToTheAndroidLog() {
        DatabaseJob(OkHttpClient.Builder(), 0).log("--> GET /")
        val entry = ShadowLog.getLogsForTag("Builder").single()
        assertEquals(Log.INFO to "--> GET /", entry.type to entry.msg)
    }
}

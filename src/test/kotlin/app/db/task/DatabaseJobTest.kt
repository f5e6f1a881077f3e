/*
 * Runs DatabaseJob with selectors 0, 1 and 2 against one SqlEventStorage: pruning old events, a
 * reset through EventUploader, and rescheduling through WorkRescheduler. The clock is fixed at
 * 100,000,000 ms and retention is 86,400,000 ms. Results are read straight from the database
 * through query.
 */
package app.db.task

import android.database.DatabaseUtils.stringForQuery
import android.database.sqlite.SQLiteException
import eventstore.*
import logevents.DropReason
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DatabaseJobTest {
    // The fixed clock minus the retention puts the pruning cutoff at 13,600,000 ms.
    private val store = SqlEventStorage(RuntimeEnvironment.getApplication(), null, { 100_000_000L }, EventStoreConfig(86_400_000L))

    @After
    fun close() = store.close()

    // Events alternate between transports t0 and t1 (backends b0 and b1).
    private fun add(vararg ms: Long) = ms.forEachIndexed { i, t -> store.persist("t${i % 2}", "b${i % 2}", t) }
    private fun query(sql: String) = stringForQuery(store.getDatabase(), sql, null)

    @Test
    fun pruneDeletesOldEventsRecordingDropsInOneTransaction() {
        // Against the 13,600,000 cutoff, the first three events are older and removed, and
        // 13,600,000 itself stays. Alternation gives t0 two drops (1,000 and 13,599,999) and t1
        // one (5,000), and execute returns 3.
        add(1_000, 5_000, 13_599_999, 13_600_000)
        assertEquals(3, DatabaseJob(store, 0).execute())
        assertEquals("t0 2,t1 1", query("SELECT group_concat(log_source || ' ' || events_dropped_count) FROM log_event_dropped"))
        add(1_000)
        // Without the drop table, recording the drop fails. The two remaining events (13,600,000
        // plus the new 1,000) show that the delete was rolled back with it.
        store.getDatabase().execSQL("DROP TABLE log_event_dropped")
        assertThrows(SQLiteException::class.java) { DatabaseJob(store, 0).execute() }
        assertEquals("2", query("SELECT COUNT(*) FROM events"))
    }

    @Test
    fun resetClearsDropsAndSetsTheMetricsUploadTime() {
        // Seeds a nonzero upload time and one drop record, so both parts of the reset are visible.
        store.getDatabase().execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = 5")
        store.recordDroppedEvents(2, DropReason.MESSAGE_TOO_OLD, "t0")
        DatabaseJob(EventUploader(store), 1).execute()
        // Expects no drop rows and an upload time equal to the fixed clock value.
        assertEquals("0 100000000", query("SELECT (SELECT COUNT(*) FROM log_event_dropped) || ' ' || last_metrics_upload_ms FROM global_log_event_state"))
    }

    @Test
    fun rescheduleSchedulesEveryStoredTarget() {
        // b0 holds two events and b1 one, yet each backend must be scheduled once with 1 and force
        // false.
        add(1, 2, 3)
        val scheduled = mutableListOf<String>()
        DatabaseJob(WorkRescheduler(store) { t, n, force -> scheduled += "${t.backendName} $n $force" }, 2).execute()
        // Sorting keeps the check independent of the order in which targets are visited.
        assertEquals(listOf("b0 1 false", "b1 1 false"), scheduled.sorted())
    }
}

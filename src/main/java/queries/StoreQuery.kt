package queries

import android.database.sqlite.SQLiteDatabase
import transport.DeliveryTarget

/**
 * A query the event store runs inside a transaction; kind picks it. 8 loads every delivery target,
 * one for each backend that has stored events.
 */
class StoreQuery(val kind: Int) {
    fun run(database: SQLiteDatabase): Any? = when (kind) {
        8 -> database.rawQuery("SELECT DISTINCT backend_name FROM events", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) DeliveryTarget(cursor.getString(0)) else null }.toList()
        }
        else -> throw IllegalArgumentException("Unknown store query $kind")
    }
}

/*
 * Opens events.db through SQLiteOpenHelper, which runs the schema statements when the database is
 * first created, and exposes the writable database and a lookup of transport context rows. Events
 * refer to a context row by context_id, and payload chunks and metadata sit in side tables keyed
 * by event_id.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64

// The event store's database, with its schema, and its size limits.
class EventStore(context : Context, @JvmField val config : Config)
{
    private val helper = object : SQLiteOpenHelper(context, "events.db", null, 1)
    {
        override fun onCreate(database : SQLiteDatabase)
        {
            // onCreate runs only when the database is first created, so the SCHEMA statements
            // reach a device's database once, at version 1.
            for (statement in SCHEMA) {
                database.execSQL(statement)
            }
        }

        override fun onUpgrade(database : SQLiteDatabase, oldVersion : Int, newVersion : Int)
        {
        }
    }

    fun database() : SQLiteDatabase
    {
        // writableDatabase opens or creates the file on first use, which does disk I/O and can
        // throw SQLiteException.
        return helper.writableDatabase
    }

    class Config(@JvmField val maxStorageSizeBytes : Long, @JvmField val maxBlobSizePerRow : Int)

    companion object
    {
        @JvmField
        val DEFAULT_ENCODING = PayloadEncoding("proto")

        private val SCHEMA = arrayOf(
                "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER,"
                        + " next_request_ms INTEGER, extras TEXT)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER, transport_name TEXT, timestamp_ms INTEGER,"
                        + " uptime_ms INTEGER, payload_encoding TEXT, payload BLOB, code INTEGER, num_attempts INTEGER,"
                        + " inline BOOLEAN)",
                "CREATE TABLE event_payloads (event_id INTEGER, sequence_num INTEGER, bytes BLOB)",
                "CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)")

        // The _id of the transport_contexts row for the context's backend, priority and extras.
        @JvmStatic
        fun findContextId(database : SQLiteDatabase, context : DeliveryContext) : Long?
        {
            val extras = context.extras
            // The priority is bound as its integer code in string form; the INTEGER affinity of
            // the column makes SQLite compare the bound text as a number.
            val arguments = arrayListOf(context.backendName, PriorityMapping.toInt(context.priority).toString())
            // A null extras has to match with IS NULL, because = ? never matches a NULL column in
            // SQL.
            var selection = "backend_name = ? AND priority = ? AND extras IS NULL"
            if (extras != null) {
                selection = "backend_name = ? AND priority = ? AND extras = ?"
                // Non-null extras are compared as Base64 text with DEFAULT flags, line breaks
                // included, so rows only match when they were stored with the same encoding.
                arguments.add(Base64.encodeToString(extras, Base64.DEFAULT))
            }
            database.query("transport_contexts", arrayOf("_id"), selection, arguments.toTypedArray(), null, null, null).use {
                // Only the first matching row is read, and no match gives null; use closes the
                // cursor even when returning from inside the block.
                return if (it.moveToNext()) it.getLong(0) else null
            }
        }
    }
}

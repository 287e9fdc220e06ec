/*
 * Exercises EventStore through Dispatcher objects built with different kinds. Kind 3 writes an
 * event for a context and returns its row id, kind 2 reads cursor rows into PersistedEvent
 * results, and kinds 4, 5 and 6 build a backend task, an event runtime and transports. The tests
 * inspect the events, transport_contexts, event_payloads and event_metadata tables, a store too
 * small to accept writes, and reading bad rows.
 */
package unnamed

import android.database.DatabaseUtils
import android.database.MatrixCursor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventStoreTest
{
    private val proto = PayloadEncoding("proto")
    // A HIGHEST context with two extra bytes; readBack attaches this very object to every event it
    // reads.
    private val withExtras = DeliveryContext("backend", PriorityMapping.HIGHEST, byteArrayOf(1, 2))

    // The first config value caps the store, as store(1) shows by refusing even a one-byte event.
    // With the 4, a 4-byte payload stays in events while a 10-byte payload becomes three
    // event_payloads rows.
    private fun store(maxBytes : Long) = EventStore(RuntimeEnvironment.getApplication(), EventStore.Config(maxBytes, 4))

    // Every test event has transport t, event time 10, uptime 20, proto encoding and metadata k=v;
    // only the bytes and the code vary.
    private fun event(bytes : ByteArray, code : Int?) = EventRecord("t", 10, 20, EncodedPayload(proto, bytes), code, mapOf("k" to "v"))

    // Kind 3 writes on the store's own database and returns the new row id, or -1 when the write
    // is refused.
    private fun write(store : EventStore, context : DeliveryContext, event : EventRecord) =
            Dispatcher(store, context, event, 3).apply(store.database())

    private fun readBack(store : EventStore) : ArrayList<PersistedEvent>
    {
        val results = ArrayList<PersistedEvent>()
        // The column order is what the kind 2 reader is handed; the MatrixCursor below repeats it.
        val columns = arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline")
        // Ordering by _id keeps events in write order, and use closes the cursor after reading.
        store.database().query("events", columns, null, null, null, null, "_id").use { Dispatcher(store, results, withExtras, 2).apply(it) }
        return results
    }

    private fun count(store : EventStore, table : String) = DatabaseUtils.queryNumEntries(store.database(), table)

    @Test
    fun writesEventAndReadsItBack()
    {
        val store = store(1_000_000)
        // Writes a 4-byte payload with code 7.
        val id = write(store, withExtras, event(byteArrayOf(1, 2, 3, 4), 7))
        val read = readBack(store).single()
        assertEquals(id, read.id)
        assertSame(withExtras, read.context)
        // Transport, both times, encoding and code read back as written.
        assertEquals(listOf("t", 10L, 20L, proto, 7), listOf(read.event.transportName, read.event.eventMillis,
                read.event.uptimeMillis, read.event.payload.encoding, read.event.code))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), read.event.payload.bytes)
        // The four bytes stay inline, so no event_payloads rows exist.
        assertEquals(0, count(store, "event_payloads"))
        // Metadata lands in event_metadata as a name and value row.
        assertEquals("v", DatabaseUtils.stringForQuery(store.database(), "SELECT value FROM event_metadata WHERE name = 'k'", null))
    }

    @Test
    fun chunksLargePayloadsAndReusesContextRows()
    {
        val store = store(1_000_000)
        val plain = DeliveryContext("backend", PriorityMapping.HIGHEST, null)
        val bytes = ByteArray(10) { it.toByte() }
        // The same two contexts are each written twice: withExtras, then plain, which differs only
        // by having no extras.
        write(store, withExtras, event(byteArrayOf(1), 1))
        val id = write(store, withExtras, event(bytes, null))
        write(store, plain, event(byteArrayOf(1), 1))
        write(store, plain, event(byteArrayOf(1), 1))
        // Four writes leave two transport_contexts rows, so an equal context reuses its row.
        assertEquals(2, count(store, "transport_contexts"))
        // Only the 10-byte payload is split, into three rows; the one-byte payloads stay inline.
        assertEquals(3, count(store, "event_payloads"))
        // The chunks of one event are numbered from 1 upward.
        assertEquals("1,2,3", DatabaseUtils.stringForQuery(store.database(),
                "SELECT group_concat(sequence_num) FROM event_payloads WHERE event_id = ?", arrayOf(id.toString())))
        // Once the bytes move to chunks, the events row holds no inline payload bytes.
        assertEquals(0, DatabaseUtils.longForQuery(store.database(), "SELECT length(payload) FROM events WHERE _id = ?", arrayOf(id.toString())))
        // Index 1 is the second write, the chunked event; its bytes come back reassembled and its
        // null code stays null.
        val read = readBack(store)[1]
        assertArrayEquals(bytes, read.event.payload.bytes)
        assertNull(read.event.code)
    }

    @Test
    fun fullStoreAndNullTransportName()
    {
        // A one-byte cap refuses the first write with -1 and leaves neither an event row nor a
        // context row.
        val store = store(1)
        assertEquals(-1L, write(store, withExtras, event(byteArrayOf(1), 1)))
        assertEquals(0, count(store, "events") + count(store, "transport_contexts"))
        // A MatrixCursor feeds rows to the reader directly, without going through the write path.
        val cursor = MatrixCursor(arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"))
        // Row 5 has a null payload_encoding, which reads back as EventStore.DEFAULT_ENCODING.
        cursor.addRow(arrayOf(5L, "t", 1L, 2L, null, byteArrayOf(9), null, 1))
        // Row 6 has a null transport_name, so reading it throws after row 5 has already been
        // added.
        cursor.addRow(arrayOf(6L, null, 1L, 2L, "proto", byteArrayOf(9), null, 1))
        val results = ArrayList<PersistedEvent>()
        assertThrows(NullPointerException::class.java) { Dispatcher(store, results, withExtras, 2).apply(cursor) }
        // The one result is row 5, so rows read before the failing row are kept.
        assertEquals(EventStore.DEFAULT_ENCODING, results.single().event.payload.encoding)
    }

    @Test
    fun wiresTasksRuntimesAndTransports()
    {
        // Wraps any value as a ValueProvider so the Dispatcher kinds can receive plain objects.
        fun provider(value : Any) = object : ValueProvider { override fun get() = value }
        val context = RuntimeEnvironment.getApplication()
        val store = store(1_000_000)
        val scheduler = object : WorkScheduler {}
        // Kind 4 takes providers of the context, store and scheduler and yields a BackendTask
        // holding each value.
        val task = Dispatcher(provider(context), provider(store), provider(scheduler), 4).get() as BackendTask
        assertEquals(listOf(context, store, scheduler), listOf(task.context, task.store, task.scheduler))
        val eventScheduler = object : EventScheduler {}
        val uploader = object : EventUploader {}
        val initializer = provider(1)
        // Kind 5 takes a scheduler provider, a RecordBuilder whose get hands out the uploader, and
        // an initializer provider.
        val runtime = Dispatcher(provider(eventScheduler), RecordBuilder(uploader), provider(initializer), 5).get() as EventRuntime
        // The runtime's event clock is kind 22, the wall clock, and its uptime clock is kind 21.
        assertEquals(listOf(22, 21, eventScheduler, uploader, initializer), listOf(runtime.eventClock.kind, runtime.uptimeClock.kind,
                runtime.scheduler, runtime.uploader, runtime.initializer))
        // Kind 6 takes the supported encodings, the context and the runtime.
        val factory = Dispatcher(setOf(proto), withExtras, runtime, 6)
        val transformer = object : EventTransformer {}
        // A new PayloadEncoding named proto is accepted because, as a data class, it equals the
        // supported one.
        val transport = factory.newTransport(PayloadEncoding("proto"), transformer)
        assertEquals(listOf(withExtras, proto, transformer, runtime), listOf(transport.context, transport.encoding, transport.transformer, transport.runtime))
        // An unsupported encoding throws IllegalArgumentException, whose message mentions proto.
        val error = assertThrows(IllegalArgumentException::class.java) { factory.newTransport(PayloadEncoding("json"), transformer) }
        assertTrue(error.message!!.contains("proto"))
    }
}

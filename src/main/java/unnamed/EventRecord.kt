/*
 * Holds one event: its transport name, event and uptime timestamps in milliseconds, payload,
 * optional code and metadata.
 */
package unnamed

class EventRecord(@JvmField val transportName : String, @JvmField val eventMillis : Long, @JvmField val uptimeMillis : Long,
        @JvmField val payload : EncodedPayload, @JvmField val code : Int?, @JvmField val metadata : Map<String, String>)

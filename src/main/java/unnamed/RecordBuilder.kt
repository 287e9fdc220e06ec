/*
 * Keeps an event's fields in public mutable fields; build needs the transport name and payload to
 * have been set, while code may stay null.
 */
package unnamed

// Builds an EventRecord from values set one by one. As a provider, it hands out the uploader it
// was made with.
class RecordBuilder(private val uploader : EventUploader? = null)
{
    @JvmField
    var transportName : String? = null

    @JvmField
    var eventMillis : Long = 0

    @JvmField
    var uptimeMillis : Long = 0

    @JvmField
    var payload : EncodedPayload? = null

    @JvmField
    var code : Int? = null

    @JvmField
    var metadata : MutableMap<String, String> = HashMap()

    fun build() : EventRecord
    {
        // The !! assertions throw NullPointerException if transportName or payload is still null.
        return EventRecord(transportName!!, eventMillis, uptimeMillis, payload!!, code, metadata)
    }

    fun get() : Any
    {
        // Throws NullPointerException when the builder was made without an uploader.
        return uploader!!
    }
}

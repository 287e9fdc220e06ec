/*
 * Keeps the first sample's timestamp, plus a last unadjusted time and an offset that both start as
 * unknown.
 */
package unnamed

// Adjusts a stream's sample times; -9223372036854775807 means a time is not known yet.
class TimeAdjuster(private val firstSampleTimestampUs : Long)
{
    @JvmField
    var lastUnadjustedUs : Long = -9223372036854775807L

    @JvmField
    var offsetUs : Long = -9223372036854775807L

    fun firstSampleUs() : Long
    {
        return firstSampleTimestampUs
    }
}

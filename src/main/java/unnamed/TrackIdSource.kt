/*
 * Uses Int.MIN_VALUE to mean there is no id yet, so checkInitialized fails until generateNewId has
 * run once.
 */
package unnamed

// Hands out track ids: firstId, then each next one increment higher.
class TrackIdSource(private val firstId : Int, private val increment : Int)
{
    @JvmField
    var trackId : Int = Int.MIN_VALUE

    fun generateNewId()
    {
        // With firstId 1 and increment 2, successive calls give 1, 3 and 5.
        trackId = if (trackId == Int.MIN_VALUE) firstId else trackId + increment
    }

    fun checkInitialized()
    {
        Checks.checkState("generateNewId() must be called before retrieving ids.", trackId != Int.MIN_VALUE)
    }
}

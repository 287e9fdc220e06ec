/*
 * Wraps a byte array with a read position; bytesLeft counts the bytes not yet read.
 */
package unnamed

// Bytes with a read position.
class ParsableBuffer(@JvmField val data : ByteArray)
{
    @JvmField
    var position : Int = 0

    fun bytesLeft() : Int
    {
        return data.size - position
    }
}

/*
 * Keeps floats in a primitive array plus a count, so the array can hold spare slots past size; the
 * shared EMPTY list refuses additions.
 */
package unnamed

import java.util.Arrays

// Floats packed in an array; only a mutable list can be added to.
class PackedFloatList(@JvmField var values : FloatArray, @JvmField var size : Int, mutable : Boolean) : MutableListBase(mutable)
{
    fun addFloat(value : Float)
    {
        if (!mutable) {
            throw UnsupportedOperationException()
        }
        if (size == values.size) {
            // Growing by half plus one lets an empty array grow too: 0 slots become 1, and 4
            // become 7.
            values = Arrays.copyOf(values, size * 3 / 2 + 1)
        }
        values[size++] = value
    }

    companion object
    {
        @JvmField
        val EMPTY = PackedFloatList(FloatArray(0), 0, false)
    }
}

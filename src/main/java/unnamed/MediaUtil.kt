/*
 * Binary search over sorted time arrays.
 */
package unnamed


object MediaUtil
{
    // The index of the first time after time (at or after it when inclusive); the array's length
    // when there is none.
    @JvmStatic
    fun ceilIndex(sortedTimes : LongArray, time : Long, inclusive : Boolean) : Int
    {
        var low = 0
        var high = sortedTimes.size
        while (low < high) {
            // ushr gives the correct midpoint even if low + high overflows Int.
            val middle = (low + high) ushr 1
            // For times [10, 20, 20, 30] and time 20, the inclusive search gives index 1 and the
            // exclusive one gives 3.
            if (sortedTimes[middle] < time || !inclusive && sortedTimes[middle] == time) {
                low = middle + 1
            } else {
                high = middle
            }
        }
        return low
    }
}

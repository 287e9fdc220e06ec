/*
 * Supplies a Comparator that sorts sizes by pixel count.
 */
package unnamed

import android.util.Size

// Orders sizes by area, smallest first, or largest first when reverse is set.
class SizeAreaComparator(private val reverse : Boolean) : Comparator<Size>
{
    override fun compare(a : Size, b : Size) : Int
    {
        // The products are taken in Long so large sizes can't overflow Int; equal areas such as
        // 1280×720 and 720×1280 compare as 0.
        val order = java.lang.Long.compare(a.width.toLong() * a.height, b.width.toLong() * b.height)
        return if (reverse) -order else order
    }
}

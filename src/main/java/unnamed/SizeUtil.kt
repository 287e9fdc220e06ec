/*
 * Holds shared size constants (640×480 and 0×0) and an area helper computed in Int.
 */
package unnamed

import android.util.Size

object SizeUtil
{
    @JvmField
    val MIN_DEFAULT_SIZE = Size(640, 480)

    @JvmField
    val ZERO_SIZE = Size(0, 0)

    @JvmStatic
    fun areaOf(size : Size) : Int
    {
        return size.width * size.height
    }
}

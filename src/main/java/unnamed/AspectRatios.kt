/*
 * Holds the common landscape and portrait ratios and tests whether a size has one of them. The
 * test allows for sides padded up to 16-pixel multiples.
 */
package unnamed

import android.util.Rational
import android.util.Size

object AspectRatios
{
    @JvmField
    val RATIO_4_3 = Rational(4, 3)

    @JvmField
    val RATIO_16_9 = Rational(16, 9)

    @JvmField
    val RATIO_3_4 = Rational(3, 4)

    @JvmField
    val RATIO_9_16 = Rational(9, 16)

    // A size matches a ratio exactly, or, when both of its sides are multiples of 16, when the
    // ratio's exact side rounds up to it (1920×1088 matches 16:9).
    @JvmStatic
    fun hasMatchingAspectRatio(ratio : Rational, size : Size) : Boolean
    {
        val width = size.width.toLong()
        val height = size.height.toLong()
        // The check cross-multiplies in Long, so no division rounding occurs: for 1920×1080 and
        // 16:9, 1920·9 and 1080·16 are both 17280.
        if (width * ratio.denominator == height * ratio.numerator) {
            return true
        }
        // Only sizes whose sides are both 16-pixel multiples get the rounded test; 1920×1090 fails
        // here.
        if (width % 16 != 0L || height % 16 != 0L) {
            return false
        }
        return roundUp16(width * ratio.denominator / ratio.numerator) == height
                || roundUp16(height * ratio.numerator / ratio.denominator) == width
    }

    private fun roundUp16(value : Long) : Long
    {
        // Rounds up to the next multiple of 16: 1080 gives 1095/16 = 68, times 16 = 1088, and 1088
        // stays 1088.
        return (value + 15) / 16 * 16
    }
}

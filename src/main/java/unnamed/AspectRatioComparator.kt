/*
 * Ranks aspect ratios against a single target ratio; equal ratios compare as 0.
 */
package unnamed

import android.util.Rational

// Orders ratios with the target first, then the others by how close they are to it.
class AspectRatioComparator(private val target : Rational?, private val fullFovRatio : Rational?) : Comparator<Rational>
{
    override fun compare(a : Rational, b : Rational) : Int
    {
        if (a == b) {
            return 0
        }
        if (a == target) {
            return -1
        }
        if (b == target) {
            return 1
        }
        // When neither ratio is the target, the one closer to it in float value sorts first: with
        // target 4/3 (1.333), 3/2 (0.167 off) precedes 16/9 (0.444 off).
        return java.lang.Float.compare(Math.abs(a.toFloat() - target!!.toFloat()), Math.abs(b.toFloat() - target.toFloat()))
    }
}

/*
 * Pairs a bound size with a fallback rule; HIGHEST_AVAILABLE uses a 0×0 bound with rule 0.
 */
package unnamed

import android.util.Size

// fallbackRule: 0 the bound size only, 1 closest at or above then below, 2 closest at or above,
// 3 closest at or below then above, 4 closest at or below.
class ResolutionStrategy(@JvmField val boundSize : Size, @JvmField val fallbackRule : Int)
{
    companion object
    {
        @JvmField
        val HIGHEST_AVAILABLE = ResolutionStrategy(SizeUtil.ZERO_SIZE, 0)
    }
}

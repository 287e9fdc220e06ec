/*
 * Describes one output by format, crop rectangle, rotation in degrees and mirroring.
 */
package unnamed

import android.graphics.Rect

class OutputConfig(@JvmField val format : Int, @JvmField val cropRect : Rect, @JvmField val rotationDegrees : Int,
        @JvmField val mirroring : Boolean)

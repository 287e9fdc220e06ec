/*
 * Describes an output's resolution, crop, optional camera, rotation and mirroring; in the tests,
 * camera stays null when there is no camera transform.
 */
package unnamed

import android.graphics.Rect
import android.util.Size

class SurfaceOutputSpec(@JvmField val resolution : Size, @JvmField val cropRect : Rect, @JvmField val camera : CameraUnit?,
        @JvmField val rotationDegrees : Int, @JvmField val mirroring : Boolean)

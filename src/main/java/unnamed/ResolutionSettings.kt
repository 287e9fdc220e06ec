package unnamed

import android.util.Rational
import android.util.Size

class ResolutionSettings
{
    @JvmField
    var sensorRotation : Int = 0

    @JvmField
    var lensFacing : Int = 1

    @JvmField
    var fullFovRatio : Rational? = null

    @JvmField
    var isSensorLandscape : Boolean = true

    // The target resolution in the sensor's orientation: swapped when the target rotation turns it
    // by 90 or 270 degrees relative to the sensor. Lens facing 1 is the back camera.
    fun targetSize(config : ImageOutputConfig) : Size?
    {
        val target = config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null) as Size? ?: return null
        val degrees = config.targetRotation(0) * 90
        val relative = if (lensFacing == 1) (sensorRotation - degrees + 360) % 360 else (sensorRotation + degrees) % 360
        if (relative == 90 || relative == 270) {
            return Size(target.height, target.width)
        }
        return target
    }
}

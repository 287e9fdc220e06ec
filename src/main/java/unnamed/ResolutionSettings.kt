/*
 * Holds a camera's sensor rotation, lens facing, full field-of-view ratio and landscape flag. It
 * uses the rotation and facing to express a requested resolution in the sensor's orientation.
 */
package unnamed

import android.hardware.camera2.CameraCharacteristics
import android.util.Rational
import android.util.Size

class ResolutionSettings
{
    @JvmField
    var sensorRotation : Int = 0

    @JvmField
    var lensFacing : Int = CameraCharacteristics.LENS_FACING_BACK

    @JvmField
    var fullFovRatio : Rational? = null

    @JvmField
    var isSensorLandscape : Boolean = true

    // The target resolution in the sensor's orientation: swapped when the target rotation turns it
    // by 90 or 270 degrees relative to the sensor.
    fun targetSize(config : ImageOutputConfig) : Size?
    {
        // With no target resolution option there is nothing to turn, so the result is null.
        val target = config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null) as Size? ?: return null
        // targetRotation counts quarter turns, so a value of 1 becomes 90 degrees.
        val degrees = config.targetRotation(0) * 90
        // Back lenses subtract the rotation and front lenses add it; the added 360 keeps the back
        // result from going negative. With the sensor at 90 on a back lens, rotation 0 gives 90,
        // so 720×1280 becomes 1280×720, while rotation 1 gives 0 and the size stays as it is.
        val relative = if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) (sensorRotation - degrees + 360) % 360 else (sensorRotation + degrees) % 360
        if (relative == 90 || relative == 270) {
            return Size(target.height, target.width)
        }
        return target
    }
}

/*
 * Exposes a camera's sensor rotation, its lens facing and the resolutions it offers for each image
 * format.
 */
package unnamed

import android.util.Size

// What the size collector reads of a camera.
interface CameraDetails
{
    fun sensorRotationDegrees() : Int

    fun lensFacing() : Int

    fun supportedResolutions(format : Int) : List<Size>
}

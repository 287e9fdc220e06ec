// Stand-in for a camera device, a host that can't be had here: a camera with a sensor rotation, a
// lens facing and the output sizes it is given per image format.
package unnamed

import android.util.Size

class StandInCamera(private val sensorRotation : Int, private val lensFacing : Int, private val sizes : Map<Int, List<Size>>)
        : CameraDetails, CameraUnit
{
    override fun sensorRotationDegrees() : Int
    {
        return sensorRotation
    }

    override fun lensFacing() : Int
    {
        return lensFacing
    }

    override fun supportedResolutions(format : Int) : List<Size>
    {
        return sizes[format] ?: emptyList()
    }
}

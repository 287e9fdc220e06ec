/*
 * Adapts LocationManager updates, which arrive on the main looper, to
 * LocationController.onLocation, the same entry point the fused callback uses.
 */
package unnamed

import android.location.Location
import android.location.LocationListener

// LocationManager's listener: hands each location to the controller.
class ManagerLocationListener(private val controller : LocationController) : LocationListener
{
    override fun onLocationChanged(location : Location)
    {
        controller.onLocation(location)
    }
}

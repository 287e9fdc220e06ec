/*
 * Adapts LocationListener for the fused path, passing each update to
 * LocationController.onLocation, which stops updates when no event sink is set.
 */
package unnamed

import android.location.Location
import android.location.LocationListener

// The fused client's location callback: hands each location to the controller.
class FusedLocationCallback(private val controller : LocationController) : LocationListener
{
    override fun onLocationChanged(location : Location)
    {
        controller.onLocation(location)
    }
}

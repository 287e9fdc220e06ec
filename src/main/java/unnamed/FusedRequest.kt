/*
 * Holds a request's priority, its intervals in milliseconds and its distance filter. provider maps
 * priority 100 to the GPS provider and every other priority to the network provider.
 */
package unnamed

import android.location.LocationManager

// A location request for Play services' fused client; priority 100 is high accuracy.
class FusedRequest(@JvmField val priority : Int, @JvmField val interval : Long, @JvmField val fastestInterval : Long,
        @JvmField val distanceFilter : Float)
{
    fun provider() : String
    {
        return if (priority == 100) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
    }
}

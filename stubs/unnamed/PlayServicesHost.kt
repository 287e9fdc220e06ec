// Stand-in for Google Play services' location service, a host that can't be had here: it answers
// the fused location and settings clients from Android's LocationManager.
package unnamed

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class PlayServicesHost(context : Context)
{
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // The newest fix of the manager's providers; null when there is none.
    fun lastLocation() : Location?
    {
        return locationManager.allProviders.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    // Passes when a provider is enabled, and fails as an unmet settings check otherwise.
    fun checkSettings(request : FusedRequest) : Boolean
    {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            throw IllegalStateException("Location settings are not satisfied.")
        }
        return true
    }

    fun requestUpdates(request : FusedRequest, listener : LocationListener)
    {
        locationManager.requestLocationUpdates(request.provider(), request.interval, request.distanceFilter, listener,
                Looper.getMainLooper())
    }

    fun removeUpdates(listener : LocationListener)
    {
        locationManager.removeUpdates(listener)
    }

    companion object
    {
        // Play services is unavailable unless a test's own call sets this.
        @JvmField
        var available = false

        @JvmStatic
        fun isAvailable(context : Context) : Boolean
        {
            // The context is ignored and the flag is returned. Google Play services' own check
            // inspects the services installed on the device and returns a status code.
            return available
        }
    }
}

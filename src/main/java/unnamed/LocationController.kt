/*
 * Checks permissions and whether a provider is on, builds a request from the accuracy, interval
 * and distance settings, and starts updates. It uses Play services' fused client when available
 * and LocationManager otherwise. Locations from either path arrive at onLocation, which answers
 * waiting one-shot results and then streams to the event sink. A settings change takes effect only
 * after refreshLocationRequest, refreshSettingsRequest and a restart of updates.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper

// The location plug-in's own logic: its settings, requests, permissions and the results waiting
// for a location.
class LocationController(private val context : Context, activity : Activity?)
{
    @JvmField
    var activity : Activity? = activity

    @JvmField
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Read once at construction, so the choice between fused and LocationManager updates never
     * changes for this controller.
     */
    @JvmField
    val playServicesAvailable = PlayServicesHost.isAvailable(context)

    // Play services' fused location and settings clients, made for the activity.
    @JvmField
    var fusedClient : ApiClient? = if (activity != null) ApiClient(activity) else null

    @JvmField
    var settingsClient : ApiClient? = if (activity != null) ApiClient(activity) else null

    @JvmField
    var locationRequest : FusedRequest? = null

    @JvmField
    var settingsRequest : FusedRequest? = null

    @JvmField
    var permissionResult : CallResult? = null

    @JvmField
    var serviceResult : CallResult? = null

    /**
     * One-shot results waiting for the next location; onLocation answers all of them with the same
     * map and then clears the list.
     */
    @JvmField
    val pendingResults = ArrayList<CallResult>()

    /**
     * When set, it gets every location and updates keep running; when null, the first location,
     * after answering the waiting results, stops updates on both paths.
     */
    @JvmField
    var eventSink : CallResult? = null

    // The channel's accuracy, 0 (power save) to 4 (navigation), as a request priority.
    @JvmField
    val accuracyPriorities : Map<Any?, Int> = mapOf(0 to 105, 1 to 104, 2 to 102, 3 to 100, 4 to 100)

    /**
     * Starts at 100, so the request built in init uses the GPS provider on the LocationManager
     * path.
     */
    @JvmField
    var priority : Int = 100

    /**
     * In milliseconds. The LocationManager path uses only interval and distanceFilter;
     * fastestInterval reaches only the fused request.
     */
    @JvmField
    var interval : Long = 5000L

    @JvmField
    var fastestInterval : Long = 2500L

    @JvmField
    var distanceFilter : Float = 0f

    @JvmField
    var backgroundInterval : Long? = null

    @JvmField
    var backgroundModeActive : Boolean = false

    @JvmField
    var locationCallback : FusedLocationCallback? = FusedLocationCallback(this)

    @JvmField
    var locationListener : ManagerLocationListener? = ManagerLocationListener(this)

    /**
     * Null until the first LocationManager start, and kept so that a restart removes exactly the
     * listener that was registered.
     */
    private var registeredListener : ManagerLocationListener? = null

    init
    {
        // The settings request copies locationRequest, so locationRequest has to be built first.
        refreshLocationRequest()
        refreshSettingsRequest()
    }

    fun hasPermissions() : Boolean
    {
        // True for status 1 or 3, that is, with fine location, or with coarse location alone.
        return permissionStatus() != 0
    }

    // 1 with the fine location permission, 3 with the coarse one alone, 0 without either.
    fun permissionStatus() : Int
    {
        // Fine location is checked first, so holding both permissions gives 1.
        if (PermissionHelper.checkSelfPermission(context, FINE) == PackageManager.PERMISSION_GRANTED) {
            return 1
        }
        return if (PermissionHelper.checkSelfPermission(context, COARSE) == PackageManager.PERMISSION_GRANTED) 3 else 0
    }

    fun requestPermissions()
    {
        val activity = activity
        if (activity == null) {
            // Only permissionResult is answered; when it is null the call just returns.
            permissionResult?.error("MISSING_ACTIVITY", "You should not requestPermissions activation outside of an activity.", null)
            return
        }
        // Asks for both permissions together with request code 34; the answer arrives through the
        // activity's permission result callback.
        PermissionHelper.requestPermissions(activity, arrayOf(FINE, COARSE), 34)
    }

    fun isServiceEnabled() : Boolean
    {
        // True when either the GPS or the network provider is enabled; other providers are not
        // consulted.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun startLocationUpdates()
    {
        // Throws NullPointerException if locationRequest is null; init always builds one, so this
        // happens only if it is set to null later.
        val request = locationRequest!!
        if (playServicesAvailable) {
            // Without an activity fusedClient is null, and nothing is requested on this path.
            fusedClient?.requestLocationUpdates(request, locationCallback!!)
        } else {
            // A restart replaces the listener registered before, which changeSettings may have swapped.
            registeredListener?.let { locationManager.removeUpdates(it) }
            // Recorded before the request so that the next start removes this listener.
            registeredListener = locationListener
            // Callbacks arrive on the main looper; interval is the minimum time in milliseconds
            // and distanceFilter the minimum distance in meters between updates.
            locationManager.requestLocationUpdates(request.provider(), request.interval, request.distanceFilter, locationListener!!,
                    Looper.getMainLooper())
        }
    }

    // In background mode with a background interval, that interval replaces the usual one.
    fun refreshLocationRequest()
    {
        val current = backgroundInterval
        // For example, interval 5000 and backgroundInterval 60000 give 60000 in background mode,
        // and 5000 outside it or when backgroundInterval is null.
        locationRequest = FusedRequest(priority, if (backgroundModeActive && current != null) current else interval, fastestInterval,
                distanceFilter)
    }

    fun refreshSettingsRequest()
    {
        // Shares the same FusedRequest object, so it matches the latest refreshLocationRequest
        // only if it is called after it.
        settingsRequest = locationRequest
    }

    fun toMap(location : Location) : HashMap<String, Any>
    {
        val map = HashMap<String, Any>()
        map["latitude"] = location.latitude
        map["longitude"] = location.longitude
        // Float fields are widened to Double so every number in the map has the same type; time is
        // epoch milliseconds, also as Double.
        map["accuracy"] = location.accuracy.toDouble()
        map["altitude"] = location.altitude
        map["speed"] = location.speed.toDouble()
        map["heading"] = location.bearing.toDouble()
        map["time"] = location.time.toDouble()
        return map
    }

    // Answers every waiting result, then feeds the event sink; without a sink, updates stop.
    fun onLocation(location : Location)
    {
        val map = toMap(location)
        for (result in pendingResults) {
            result.success(map)
        }
        // Cleared after answering, so each waiting result is answered once.
        pendingResults.clear()
        val sink = eventSink
        if (sink != null) {
            sink.success(map)
            return
        }
        // Both paths are stopped whichever one was started, using the current callback and
        // listener objects.
        locationCallback?.let { fusedClient?.removeLocationUpdates(it) }
        locationListener?.let { locationManager.removeUpdates(it) }
    }

    companion object
    {
        private const val FINE = "android.permission.ACCESS_FINE_LOCATION"
        private const val COARSE = "android.permission.ACCESS_COARSE_LOCATION"
    }
}

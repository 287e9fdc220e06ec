/*
 * Drives LocationController and FlutterLocationService through Dispatcher.onMethodCall, the way
 * the Flutter engine calls them, while Robolectric's LocationManager shadow supplies providers and
 * last-known locations and delivers new ones. Every call goes through call(), which records the
 * answers in an Answers object and then idles the main looper, so callbacks posted by the
 * controller have run before anything is asserted. Permissions are granted on the application's
 * shadow. PlayServicesHost.available switches between the plain LocationManager path and the Play
 * services path; because it is global, the @After hook resets it to false.
 */
package unnamed

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Notification
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Looper
import com.lyokone.location.FlutterLocationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager

// The test plays the Flutter engine, calling onMethodCall and recording the answers.
@RunWith(RobolectricTestRunner::class)
class LocationChannelTest
{
    // Records each success value, error code and notImplemented marker in call order, so a list
    // shows how often and how a call was answered; only the last error message is kept.
    class Answers : CallResult
    {
        val list = ArrayList<Any?>()
        var message : String? = null

        override fun success(value : Any?) { list.add(value) }

        override fun error(code : String, message : String?, details : Any?) { list.add(code); this.message = message }

        override fun notImplemented() { list.add("notImplemented") }
    }

    // A LocationManager whose reads are refused, for the failure paths.
    @Implements(LocationManager::class)
    class RefusingLocationManager : ShadowLocationManager()
    {
        /**
         * Every read of a last-known location throws, so the test can see how each path reports a
         * SecurityException.
         */
        @Implementation
        override fun getLastKnownLocation(provider : String) : Location? = throw SecurityException("denied")
    }

    // setup() takes the activity through create, start and resume, so it can serve as both context
    // and activity for the controller.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // This manager's shadow sets providers and last-known locations and shows the listeners and
    // requests the controller registers.
    private val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @After
    fun resetPlayServices()
    {
        // The flag is static; left true, it would send later tests down the Play services path.
        PlayServicesHost.available = false
    }

    private fun call(controller : LocationController?, method : String, vararg args : Pair<String, Any?>,
            service : FlutterLocationService? = null) : Answers
    {
        val answers = Answers()
        // The pairs become the call's argument map; controller and service may be null to reach
        // the answers given when they are absent.
        Dispatcher(controller, service, null, 0).onMethodCall(PluginCall(method, mapOf(*args)), answers)
        // Idling runs anything posted to the main looper, so answers sent asynchronously are
        // already in the list on return.
        shadowOf(Looper.getMainLooper()).idle()
        return answers
    }

    private fun grant(vararg permissions : String) = shadowOf(activity.application).grantPermissions(*permissions)

    // Each field gets a distinct value, so the reported map shows which Location field fed which
    // key.
    private fun fix(provider : String, time : Long) = Location(provider).apply {
        latitude = 1.0; longitude = 2.0; accuracy = 3f; altitude = 4.0; speed = 5f; bearing = 6f; this.time = time }

    private fun deliver(location : Location)
    {
        // simulateLocation hands the location to the registered listeners, and idling then runs
        // their callbacks.
        shadowOf(manager).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun getLocationIsAnsweredByTheDeliveredLocation()
    {
        grant(ACCESS_FINE_LOCATION)
        val answers = call(LocationController(activity, activity), "getLocation")
        deliver(fix(GPS_PROVIDER, 7000))
        // Float fields such as accuracy 3f and the Long time 7000 all come back as doubles, 3.0
        // and 7000.0.
        assertEquals(listOf(mapOf("latitude" to 1.0, "longitude" to 2.0, "accuracy" to 3.0, "altitude" to 4.0, "speed" to 5.0,
                "heading" to 6.0, "time" to 7000.0)), answers.list)
        // After it has answered once, the single request must have removed its listener from the
        // manager.
        assertEquals(listOf<Any>(), shadowOf(manager).locationUpdateListeners)
    }

    @Test
    fun permissionAndServiceAnswersFollowGrantsAndProviders()
    {
        val controller = LocationController(activity, activity)
        val methods = listOf("hasPermission", "isBackgroundPermissionGranted", "serviceEnabled", "requestService")
        shadowOf(manager).setProviderEnabled(GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(NETWORK_PROVIDER, false)
        // With nothing granted and both providers off, the three queries answer 0, and
        // requestService answers with the error code SERVICE_STATUS_DISABLED.
        assertEquals(listOf(0, 0, 0, "SERVICE_STATUS_DISABLED"), methods.map { call(controller, it).list.single() })
        grant(ACCESS_COARSE_LOCATION)
        shadowOf(manager).setProviderEnabled(NETWORK_PROVIDER, true)
        // A coarse-only grant makes hasPermission answer 3 while the background answer stays 0;
        // turning on only the network provider makes serviceEnabled and requestService answer 1.
        assertEquals(listOf(3, 0, 1, 1), methods.map { call(controller, it).list.single() })
        grant(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        // Adding the fine and background grants makes both permission queries answer 1.
        assertEquals(listOf(1, 1), methods.take(2).map { call(controller, it).list.single() })

        val asking = call(controller, "requestPermission")
        // requestPermission leaves the call unanswered and keeps its result object as
        // permissionResult for later.
        assertSame(asking, controller.permissionResult)
        val request = shadowOf(activity).lastRequestedPermission
        // The request asks for fine and then coarse location under request code 34.
        assertEquals(listOf(34, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), listOf(request.requestCode, *request.requestedPermissions))
        // With no controller the call answers NO_ACTIVITY instead of throwing.
        assertEquals(listOf("NO_ACTIVITY"), call(null, "hasPermission").list)
        assertEquals(listOf("notImplemented"), call(controller, "unknown").list)
    }

    @Test
    fun getLastKnownLocationAnswersTheNewestFixWithAndWithoutPlayServices()
    {
        grant(ACCESS_FINE_LOCATION)
        val newest = fix(NETWORK_PROVIDER, 3000)
        // The same checks run once per path, with a new controller built after each change of the
        // flag.
        for (available in listOf(false, true)) {
            PlayServicesHost.available = available
            val controller = LocationController(activity, activity)
            shadowOf(manager).setLastKnownLocation(GPS_PROVIDER, null)
            shadowOf(manager).setLastKnownLocation(NETWORK_PROVIDER, null)
            // When no provider has a location, the answer is a single success with null.
            assertEquals(listOf(null), call(controller, "getLastKnownLocation").list)
            shadowOf(manager).setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 1000))
            shadowOf(manager).setLastKnownLocation(NETWORK_PROVIDER, newest)
            // The network location at time 3000 is newer than the GPS one at 1000, so it wins on
            // both paths.
            assertEquals(listOf(controller.toMap(newest)), call(controller, "getLastKnownLocation").list)
        }
    }

    @Test
    @Config(shadows = [RefusingLocationManager::class])
    fun getLastKnownLocationReportsARefusedRead()
    {
        // Without Play services the SecurityException is answered as PERMISSION_DENIED; with them
        // it becomes LOCATION_ERROR carrying the exception's message.
        assertEquals(listOf("PERMISSION_DENIED"), call(LocationController(activity, activity), "getLastKnownLocation").list)
        PlayServicesHost.available = true
        val answers = call(LocationController(activity, activity), "getLastKnownLocation")
        assertEquals(listOf("LOCATION_ERROR"), answers.list)
        assertEquals("denied", answers.message)
    }

    @Test
    fun changeSettingsKeepsTheSettingsAndRestartsUpdates()
    {
        grant(ACCESS_FINE_LOCATION)
        val controller = LocationController(activity, activity)
        // Accuracy 1 gives priority 104, the fastest interval becomes half the interval (1000 to
        // 500), and distanceFilter 5.0 is kept as 5f.
        assertEquals(listOf(1), call(controller, "changeSettings", "accuracy" to 1, "interval" to 1000, "distanceFilter" to 5.0,
                "backgroundInterval" to 60000).list)
        assertEquals(listOf(104, 1000L, 500L, 5f, 60000L), listOf(controller.priority, controller.interval, controller.fastestInterval,
                controller.distanceFilter, controller.backgroundInterval))
        // At that priority updates come only from the network provider, using the interval and
        // distance just set.
        val request = shadowOf(manager).getLocationRequests(NETWORK_PROVIDER).single()
        assertEquals(listOf(1000L, 5f), listOf(request.intervalMillis, request.minUpdateDistanceMeters))

        // Accuracy 9 gives priority 100, and the request moves from the network provider to GPS; a
        // distanceFilter of 0 passed as an Int is accepted.
        assertEquals(listOf(1), call(controller, "changeSettings", "accuracy" to 9, "interval" to 1000, "distanceFilter" to 0).list)
        assertEquals(100, controller.priority)
        assertEquals(listOf<Any>(), shadowOf(manager).getLocationRequests(NETWORK_PROVIDER))
        assertEquals(1, shadowOf(manager).getLocationRequests(GPS_PROVIDER).size)
        // Once an event sink is set, delivered locations stream to it as maps, and the GPS request
        // stays registered afterwards.
        val sink = Answers()
        controller.eventSink = sink
        deliver(fix(GPS_PROVIDER, 7000))
        assertEquals(listOf(controller.toMap(fix(GPS_PROVIDER, 7000))), sink.list)
        assertEquals(1, shadowOf(manager).getLocationRequests(GPS_PROVIDER).size)
        // Without distanceFilter the call answers CHANGE_SETTINGS_ERROR.
        assertEquals(listOf("CHANGE_SETTINGS_ERROR"), call(controller, "changeSettings", "accuracy" to 1, "interval" to 1000).list)
    }

    @Test
    fun backgroundCallsGoThroughTheService()
    {
        val controller = LocationController(activity, activity)
        val service = Robolectric.setupService(FlutterLocationService::class.java)
        service.activity = activity
        service.location = controller
        fun background(method : String, vararg args : Pair<String, Any?>) = call(controller, method, *args, service = service).list
        assertEquals(listOf(0), background("isBackgroundModeEnabled"))
        // Without background permission, enabling leaves the call unanswered, parks its result on
        // the service and requests permission with code 641.
        val waiting = call(controller, "enableBackgroundMode", "enable" to true, service = service)
        assertEquals(listOf<Any>(), waiting.list)
        assertSame(waiting, service.result)
        assertEquals(641, shadowOf(activity).lastRequestedPermission.requestCode)

        grant(ACCESS_BACKGROUND_LOCATION)
        // Once the permission is granted, the options call answers a map with notificationId
        // 75418, and enabling answers 1 after starting the service in the foreground.
        val options = background("changeNotificationOptions", "title" to "Tracking", "subtitle" to "On", "description" to "Walk")
        assertEquals(75418, (options.single() as Map<*, *>)["notificationId"])
        assertEquals(listOf(1), background("enableBackgroundMode", "enable" to true))
        val extras = shadowOf(service).lastForegroundNotification.extras
        // Title, subtitle and description land in the title, text and sub-text extras, in that
        // order.
        assertEquals(listOf("Tracking", "On", "Walk"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_SUB_TEXT)
                .map { extras.getCharSequence(it).toString() })
        assertEquals(listOf(1), background("isBackgroundModeEnabled"))

        // Background mode is forced on with a 60000 ms background interval, so the disable call
        // has something to undo.
        controller.backgroundModeActive = true
        controller.backgroundInterval = 60000L
        controller.refreshLocationRequest()
        assertEquals(listOf(0), background("enableBackgroundMode", "enable" to false))
        assertTrue(shadowOf(service).isForegroundStopped)
        // Disabling stops the foreground service, clears the flag and rebuilds the request at 5000
        // ms instead of the background interval.
        assertEquals(listOf(false, 5000L), listOf(controller.backgroundModeActive, controller.locationRequest!!.interval))
        // A colour string that cannot be read makes the call answer
        // CHANGE_NOTIFICATION_OPTIONS_ERROR.
        assertEquals(listOf("CHANGE_NOTIFICATION_OPTIONS_ERROR"), background("changeNotificationOptions", "color" to "no color"))
    }

    @Test
    fun playServicesCheckSettingsAndReplaceTheFusedCallback()
    {
        PlayServicesHost.available = true
        grant(ACCESS_FINE_LOCATION)
        val controller = LocationController(activity, activity)
        shadowOf(manager).setProviderEnabled(GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(NETWORK_PROVIDER, false)
        // With Play services on and every provider off, requestService answers
        // SERVICE_STATUS_DISABLED and still keeps the call as serviceResult.
        val refused = call(controller, "requestService")
        assertEquals(listOf("SERVICE_STATUS_DISABLED"), refused.list)
        assertSame(refused, controller.serviceResult)

        shadowOf(manager).setProviderEnabled(GPS_PROVIDER, true)
        // getLocation stays pending while changeSettings replaces the request, and only one
        // listener may remain, the controller's locationCallback.
        val answers = call(controller, "getLocation")
        assertEquals(listOf(1), call(controller, "changeSettings", "accuracy" to 4, "interval" to 1000, "distanceFilter" to 0).list)
        assertEquals(listOf(controller.locationCallback), shadowOf(manager).locationUpdateListeners)
        // The pending getLocation is answered by the delivered location, and no listener remains
        // after that.
        deliver(fix(GPS_PROVIDER, 7000))
        assertEquals(listOf(controller.toMap(fix(GPS_PROVIDER, 7000))), answers.list)
        assertEquals(listOf<Any>(), shadowOf(manager).locationUpdateListeners)
    }
}

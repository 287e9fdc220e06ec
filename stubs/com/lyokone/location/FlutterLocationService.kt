// Stand-in for the location plug-in's background service, outside code that can't be had here: a
// Service that shows a foreground notification built from the notification options.
package com.lyokone.location

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import unnamed.CallResult
import unnamed.LocationController
import unnamed.NotificationOptions

class FlutterLocationService : Service()
{
    // Whether the service is in background mode.
    @JvmField
    var isForeground : Boolean = false

    // The activity it serves.
    @JvmField
    var activity : Activity? = null

    // The plug-in's controller.
    @JvmField
    var location : LocationController? = null

    // The result waiting for the background permission.
    @JvmField
    var result : CallResult? = null

    private var options = NotificationOptions("Location background service", "Location background service running",
            "navigation_empty_icon", null, null, null, null, null, null, false)

    /**
     * Binding always gives null in this stub, while the plug-in's service returns a local binder
     * that hands the service to its clients.
     */
    override fun onBind(intent : Intent?) : IBinder?
    {
        return null
    }

    // Applies the options to the notification, updating it when shown, and answers with its channel
    // and id.
    fun changeNotificationOptions(options : NotificationOptions) : Map<String, Any>
    {
        this.options = options
        if (isForeground) {
            getSystemService(NotificationManager::class.java)!!.notify(NOTIFICATION_ID, notification())
        }
        return mapOf("channelId" to CHANNEL_ID, "notificationId" to NOTIFICATION_ID)
    }

    // Goes to the foreground with the notification; true when it did.
    fun enableBackgroundMode() : Boolean
    {
        startForeground(NOTIFICATION_ID, notification())
        isForeground = true
        return true
    }

    private fun notification() : Notification
    {
        getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, options.channelName, NotificationManager.IMPORTANCE_LOW))
        val builder = Notification.Builder(this, CHANNEL_ID).setContentTitle(options.title).setContentText(options.subtitle)
                .setSubText(options.description).setSmallIcon(android.R.drawable.ic_menu_mylocation)
        if (options.color != null) {
            builder.setColor(options.color!!)
        }
        return builder.build()
    }

    companion object
    {
        private const val CHANNEL_ID = "flutter_location_channel_01"
        private const val NOTIFICATION_ID = 75418
    }
}

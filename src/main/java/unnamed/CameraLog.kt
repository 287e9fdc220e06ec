/*
 * Thin wrappers over android.util.Log at debug, warning and error level. For error, Log prints the
 * stack trace of the optional throwable after the message.
 */
package unnamed

import android.util.Log

object CameraLog
{
    @JvmStatic
    fun debug(tag : String, message : String)
    {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag : String, message : String)
    {
        Log.w(tag, message)
    }

    @JvmStatic
    fun error(tag : String, message : String, error : Throwable? = null)
    {
        Log.e(tag, message, error)
    }
}

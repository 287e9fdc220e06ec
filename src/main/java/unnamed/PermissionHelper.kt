/*
 * Forwards permission checks and requests straight to the platform Context and Activity methods,
 * exposed as static methods so Java callers can use them.
 */
package unnamed

import android.app.Activity
import android.content.Context

object PermissionHelper
{
    @JvmStatic
    fun checkSelfPermission(context : Context, permission : String) : Int
    {
        return context.checkSelfPermission(permission)
    }

    @JvmStatic
    fun requestPermissions(activity : Activity, permissions : Array<String>, requestCode : Int)
    {
        activity.requestPermissions(permissions, requestCode)
    }
}

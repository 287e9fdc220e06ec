/*
 * Turns on identity sharing in a set of activity options; the method needs API 34.
 */
package unnamed

import android.app.ActivityOptions

object ActivityOptionsApi34
{
    @JvmStatic
    fun applyShareIdentity(options : ActivityOptions)
    {
        options.setShareIdentityEnabled(true)
    }
}

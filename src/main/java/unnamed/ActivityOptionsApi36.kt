/*
 * Sets that pass-through behaviour on given ActivityOptions, looking the method up again on every
 * call.
 */
package unnamed

import android.app.ActivityOptions

// API 36 lets touches outside a partial custom tab pass through to the activity behind it. The
// SDK compiled against is older, so the method is looked up at run time.
object ActivityOptionsApi36
{
    @JvmStatic
    fun setBackgroundInteraction(options : ActivityOptions, enabled : Boolean)
    {
        // getMethod throws NoSuchMethodException where the platform lacks the method, and that
        // exception passes out to the caller.
        ActivityOptions::class.java.getMethod("setAllowPassThroughOnTouchOutside", Boolean::class.javaPrimitiveType)
                .invoke(options, enabled)
    }
}

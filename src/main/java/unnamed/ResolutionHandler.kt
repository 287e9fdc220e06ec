/*
 * Completes a pending call from a finished ApiTask, reporting either success or an error carrying
 * the failure's message.
 */
package unnamed

import android.app.Activity

// Kind 4 answers requestService from the settings check: 1 when it passed, an error otherwise.
class ResolutionHandler(private val kind : Int, private val activity : Activity, private val result : CallResult) : (Any?) -> Any?
{
    override fun invoke(argument : Any?) : Any?
    {
        // The argument must be an ApiTask, or the cast throws ClassCastException.
        val failure = (argument as ApiTask).exception
        if (failure == null) {
            result.success(1)
        } else {
            result.error("SERVICE_STATUS_DISABLED", failure.message, null)
        }
        // Always returns null; the answer travels through result instead.
        return null
    }
}

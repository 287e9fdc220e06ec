/*
 * Completes a pending call with a location that the controller has turned into a map.
 */
package unnamed

import android.location.Location

// Kind 3 answers the result with the location's map, or null without a location.
class ResultForwarder(private val kind : Int, private val result : CallResult, private val controller : LocationController)
        : (Any?) -> Any?
{
    override fun invoke(argument : Any?) : Any?
    {
        // A non-null argument must be a Location, or the cast throws ClassCastException.
        result.success(if (argument != null) controller.toMap(argument as Location) else null)
        return null
    }
}

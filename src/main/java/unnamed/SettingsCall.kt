/*
 * Starts the settings check on a PlayServicesHost argument and returns whatever checkSettings
 * returns.
 */
package unnamed

// Kind 8: the check of the location settings a request needs.
class SettingsCall(private val kind : Int, private val request : FusedRequest) : (Any?) -> Any?
{
    override fun invoke(argument : Any?) : Any?
    {
        return (argument as PlayServicesHost).checkSettings(request)
    }
}

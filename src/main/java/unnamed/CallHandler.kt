/*
 * Implementations receive each method call and answer it through the CallResult given with it.
 */
package unnamed

// A method channel's handler: the host hands each call and the result to answer it with.
interface CallHandler
{
    fun onMethodCall(call : PluginCall, result : CallResult)
}

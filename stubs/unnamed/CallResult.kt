// Stand-in for Flutter's method channel result, a channel type of the Flutter engine that can't be
// had here: the engine's side implements it to take the answer of a call.
package unnamed

interface CallResult
{
    fun success(value : Any?)

    fun error(code : String, message : String?, details : Any?)

    fun notImplemented()
}

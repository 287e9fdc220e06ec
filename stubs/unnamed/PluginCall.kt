// Stand-in for Flutter's method call, a channel type of the Flutter engine that can't be had here:
// the method's name and its arguments by name.
package unnamed

class PluginCall(@JvmField val method : String, private val arguments : Map<String, Any?>)
{
    fun argument(name : String) : Any?
    {
        return arguments[name]
    }
}

/*
 * Passes its argument unchanged to the target function and returns whatever the target returns.
 */
package unnamed

// Kind 19: a task's success listener that passes the task's value on.
class ListenerAdapter(private val kind : Int, private val target : (Any?) -> Any?) : (Any?) -> Any?
{
    override fun invoke(argument : Any?) : Any?
    {
        return target.invoke(argument)
    }
}

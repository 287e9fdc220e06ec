/*
 * Serves as a task's failure listener. It treats the argument as an Exception and answers with
 * code LOCATION_ERROR and the exception's message, which may be null.
 */
package unnamed

// A task's failure listener: answers the result with an error carrying the failure's message.
class FailureForwarder(private val result : CallResult) : (Any?) -> Any?
{
    override fun invoke(argument : Any?) : Any?
    {
        result.error("LOCATION_ERROR", (argument as Exception).message, null)
        return null
    }
}

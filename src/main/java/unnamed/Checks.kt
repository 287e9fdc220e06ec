/*
 * checkState throws IllegalStateException with the message when the condition is false. fail
 * always throws IllegalArgumentException.
 */
package unnamed

object Checks
{
    @JvmStatic
    fun checkState(message : String?, condition : Boolean)
    {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }

    @JvmStatic
    fun fail()
    {
        throw IllegalArgumentException()
    }
}

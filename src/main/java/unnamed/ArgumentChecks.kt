/*
 * Throws IllegalArgumentException, with no message, when a required condition is false.
 */
package unnamed

object ArgumentChecks
{
    @JvmStatic
    fun checkArgument(condition : Boolean)
    {
        if (!condition) {
            throw IllegalArgumentException()
        }
    }
}

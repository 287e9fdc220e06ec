/*
 * Gives a startsWith that accepts null: a null string never matches, and case can be ignored.
 */
package unnamed

object StringChecks
{
    @JvmStatic
    fun startsWith(string : String?, prefix : String, ignoreCase : Boolean) : Boolean
    {
        return string != null && string.startsWith(prefix, ignoreCase)
    }
}

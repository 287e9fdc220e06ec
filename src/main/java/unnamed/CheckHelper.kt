/*
 * Throws NullPointerException with the given message, so nullPointer never returns normally.
 */
package unnamed

class CheckHelper
{
    companion object
    {
        @JvmStatic
        fun nullPointer(message : String)
        {
            throw NullPointerException(message)
        }
    }
}

/*
 * Supplies one value on demand; several type aliases reuse it.
 */
package unnamed

interface ValueProvider
{
    fun get() : Any
}

/*
 * Declares get, which returns a non-null instance on each call.
 */
package unnamed

interface InstanceFactory
{
    fun get() : Any
}

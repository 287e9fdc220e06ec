/*
 * Declares a one-method function from any value to any value.
 */
package unnamed

interface StoreFunction
{
    fun apply(input : Any?) : Any?
}

/*
 * Declares a suspending step that maps each value, with a shared state passed alongside.
 */
package unnamed

fun interface TransformStep
{
    suspend fun apply(value : Any?, state : TransformState) : Any?
}

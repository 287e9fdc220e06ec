/*
 * Base for messages whose operations are chosen by number through dispatchMethod;
 * newBuilderInstance asks for operation 5. Default instances are registered per class in a
 * concurrent map, and a later registration replaces an earlier one.
 */
package unnamed

// A message of the lite runtime; the runtime's requests go through dispatchMethod by operation.
abstract class LiteMessage
{
    abstract fun dispatchMethod(operation : Int, other : LiteMessage?) : Any?

    fun newBuilderInstance() : Any?
    {
        return dispatchMethod(5, null)
    }

    companion object
    {
        private val defaults = java.util.concurrent.ConcurrentHashMap<Class<*>, LiteMessage>()

        @JvmStatic
        fun registerDefault(type : Class<*>, instance : LiteMessage)
        {
            defaults[type] = instance
        }
    }
}

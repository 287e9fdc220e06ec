package unnamed

// A suspending block of the given arity, resumed through its completion.
abstract class SuspendingBlock(@JvmField val arity : Int, @JvmField val completion : Resumable?)
{
    abstract fun invokeSuspend(result : Any?) : Any?
}

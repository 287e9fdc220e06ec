package unnamed

import com.google.common.util.concurrent.SettableFuture

// Completes the future its creator holds.
class FutureCompleter
{
    @JvmField
    val future : SettableFuture<Any?> = SettableFuture.create()

    fun set(value : Any?) : Boolean
    {
        return future.set(value)
    }

    fun setException(error : Throwable) : Boolean
    {
        return future.setException(error)
    }
}

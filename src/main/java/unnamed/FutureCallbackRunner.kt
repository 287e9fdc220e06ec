/*
 * Run once the future has completed. It reads the value without waiting and sends it to the
 * callback, unwrapping execution failures to their cause.
 */
package unnamed

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

// Run once the future is done: tells the callback its value or the cause of its failure.
class FutureCallbackRunner<V>(private val kind : Int, private val future : Future<V>, private val callback : FutureCallback<in V>)
        : Runnable
{
    override fun run()
    {
        val value : V
        try {
            // getDone throws IllegalStateException when the future is not done, and
            // CancellationException when it was cancelled. Both are RuntimeExceptions, so
            // onFailure receives them.
            value = Futures.getDone(future)
        } catch (e : ExecutionException) {
            // ExecutionException is only a wrapper, so the callback gets its cause, or the wrapper
            // itself when no cause is set.
            callback.onFailure(e.cause ?: e)
            return
        } catch (e : RuntimeException) {
            callback.onFailure(e)
            return
        }
        callback.onSuccess(value)
    }
}

/*
 * Two helpers over Guava futures. transformAsync delegates unchanged, and propagate links a source
 * future to a CallbackToFutureAdapter completer, so the adapter's future mirrors the source's
 * outcome.
 */
package unnamed

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

object FutureOps
{
    @JvmStatic
    fun <I, O> transformAsync(input : ListenableFuture<I>, function : AsyncFunction<in I, out O>, executor : Executor) : ListenableFuture<O>
    {
        return Futures.transformAsync(input, function, executor)
    }

    // When source completes, the completer gets its value, failure or cancellation. With
    // propagateCancellation, cancelling the completer's future cancels the source too.
    @JvmStatic
    fun propagate(propagateCancellation : Boolean, source : ListenableFuture<*>, completer : CallbackToFutureAdapter.Completer<Any?>, executor : Executor)
    {
        // The callback runs on the given executor after the source completes, so that executor
        // decides which thread sets the completer.
        Futures.addCallback(source, object : FutureCallback<Any?>
        {
            override fun onSuccess(result : Any?)
            {
                completer.set(result)
            }

            override fun onFailure(error : Throwable)
            {
                // A cancelled source cancels the completer rather than failing it, so waiters see
                // a CancellationException and not an ExecutionException.
                if (error is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(error)
                }
            }
        }, executor)
        if (propagateCancellation) {
            // The listener runs directly on the thread that cancels the completer's future.
            // cancel(true) may interrupt the source's running work, and on a source that is
            // already done it has no effect.
            completer.addCancellationListener({ source.cancel(true) }, MoreExecutors.directExecutor())
        }
    }
}

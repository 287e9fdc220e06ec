/*
 * Holds one call's outcome and a queue of completion entries. Every setter and every add calls
 * flushIfComplete, which drains the queue once an outcome is set, so a listener added before or
 * after completion runs once on its executor.
 */
package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

// The answer of a Play services call. Queued listeners run on their executors once it is complete.
class ApiTask
{
    @JvmField
    val listenerQueue = ConcurrentLinkedQueue<CompletionEntry>()

    @Volatile
    private var complete = false

    @JvmField
    var result : Any? = null

    @JvmField
    var exception : Exception? = null

    fun setResult(value : Any?)
    {
        result = value
        // complete is volatile and is written after result, so a thread that reads it as true also
        // sees the result.
        complete = true
        flushIfComplete()
    }

    fun setException(error : Exception)
    {
        exception = error
        complete = true
        flushIfComplete()
    }

    fun addOnSuccess(executor : Executor, listener : (Any?) -> Any?) : ApiTask
    {
        // The listener gets result only when no exception is set; otherwise the entry returns null
        // without calling it.
        listenerQueue.add(CompletionEntry(executor) { if (exception == null) listener.invoke(result) else null })
        flushIfComplete()
        return this
    }

    fun addOnFailure(executor : Executor, listener : (Any?) -> Any?) : ApiTask
    {
        listenerQueue.add(CompletionEntry(executor) { if (exception != null) listener.invoke(exception) else null })
        flushIfComplete()
        return this
    }

    fun flushIfComplete()
    {
        if (!complete) {
            return
        }
        while (true) {
            val entry = listenerQueue.poll() ?: return
            entry.run(this)
        }
    }
}

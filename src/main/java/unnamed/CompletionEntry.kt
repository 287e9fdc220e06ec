/*
 * Pairs an executor with a handler. run submits the handler to that executor with the task, so the
 * handler may run later or on another thread.
 */
package unnamed

import java.util.concurrent.Executor

// A task listener: its handler is given the completed task on its executor.
class CompletionEntry(private val executor : Executor, private val handler : (Any?) -> Any?)
{
    fun run(task : ApiTask)
    {
        executor.execute { handler.invoke(task) }
    }
}

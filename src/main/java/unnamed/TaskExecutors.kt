/*
 * Holds the main-thread executor, fetched once when the object first loads.
 */
package unnamed

import java.util.concurrent.Executor

object TaskExecutors
{
    @JvmField
    val MAIN : Executor = ExecutorProvider.mainThreadExecutor()
}

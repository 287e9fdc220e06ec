/*
 * Hands out two shared executors: one that posts to the main looper and Guava's direct executor.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executor

object ExecutorProvider
{
    // Makes a new Handler for each command; post returns false and drops the command once the main
    // looper has quit.
    private val mainThread = Executor { command -> Handler(Looper.getMainLooper()).post(command) }

    @JvmStatic
    fun mainThreadExecutor() : Executor
    {
        return mainThread
    }

    @JvmStatic
    fun directExecutor() : Executor
    {
        return MoreExecutors.directExecutor()
    }
}

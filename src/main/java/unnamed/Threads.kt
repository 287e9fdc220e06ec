/*
 * Checks that the caller runs on the main looper's thread and fails the state check otherwise.
 */
package unnamed

import android.os.Looper

object Threads
{
    @JvmStatic
    fun checkMainThread()
    {
        Checks.checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread)
    }
}

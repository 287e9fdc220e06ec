/*
 * Keeps one tracker per activity in a weak map, so a tracker lives only while its activity is
 * reachable. Each tracker collects completion entries, and each collection is changed under a
 * lock.
 */
package unnamed

import android.app.Activity
import java.util.WeakHashMap

// Keeps the task listeners registered for an activity.
class ActivityListenerTracker
{
    @JvmField
    val entries = ArrayList<CompletionEntry>()

    fun track(entry : CompletionEntry)
    {
        synchronized(entries) {
            entries.add(entry)
        }
    }

    companion object
    {
        private val trackers = WeakHashMap<Activity, ActivityListenerTracker>()

        @JvmStatic
        fun of(activity : Activity) : ActivityListenerTracker
        {
            synchronized(trackers) {
                // The lookup and insert share one lock, so two threads asking for the same
                // activity get the same tracker.
                return trackers.getOrPut(activity) { ActivityListenerTracker() }
            }
        }
    }
}

/*
 * Groups the context, event store, work scheduler, kind and flag that a back-end task is run with.
 */
package unnamed

import android.content.Context

class BackendTask(@JvmField val context : Context, @JvmField val store : EventStore, @JvmField val scheduler : WorkScheduler,
        @JvmField val kind : Int, @JvmField val flag : Boolean)

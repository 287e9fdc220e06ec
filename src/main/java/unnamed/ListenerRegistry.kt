/*
 * Keeps layout listeners in a copy-on-write list, so an iteration sees a snapshot while other
 * threads add or remove entries.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

class ListenerRegistry
{
    @JvmField
    val listeners = CopyOnWriteArrayList<LayoutListenerEntry>()
}

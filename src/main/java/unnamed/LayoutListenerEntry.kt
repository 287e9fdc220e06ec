/*
 * Pairs an activity with the consumer of its layout updates. lastInfo starts null and stays null
 * until a layout is stored in it.
 */
package unnamed

import android.app.Activity
import java.util.function.Consumer

// A listener of one activity's window layout; it keeps the last layout it was given.
class LayoutListenerEntry(@JvmField val activity : Activity, @JvmField val consumer : Consumer<LayoutInfo>)
{
    @JvmField
    var lastInfo : LayoutInfo? = null
}

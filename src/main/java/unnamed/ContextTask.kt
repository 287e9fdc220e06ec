/*
 * Pairs a kind number with the Android context it was made for.
 */
package unnamed

import android.content.Context

class ContextTask(@JvmField val kind : Int, @JvmField val context : Context)

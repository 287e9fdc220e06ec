/*
 * Wraps a font callback and its typeface as a Runnable, so whichever thread runs it calls
 * onRetrieved with that typeface.
 */
package unnamed

import android.graphics.Typeface

// Kind 21 delivers a loaded Typeface to its FontCallback.
class CallbackRunnable(private val kind : Int, private val callback : FontCallback, private val typeface : Typeface) : Runnable
{
    override fun run()
    {
        callback.onRetrieved(typeface)
    }
}

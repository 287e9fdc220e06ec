/*
 * Implemented by font loaders' callers; CallbackRunnable is one path that calls onRetrieved.
 */
package unnamed

import android.graphics.Typeface

// Told, on the main looper, of the Typeface a font resource gave, or that it gave none.
interface FontCallback
{
    fun onRetrieved(typeface : Typeface)

    fun onFailed()
}

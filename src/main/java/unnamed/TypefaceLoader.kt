/*
 * Loads typefaces from font resources by copying each resource to a temporary cache file and
 * loading that file. For a font family, it picks the entry nearest the requested style, stores the
 * result in a small LRU cache and reports to a callback. The shared impl does the file work, and
 * createCacheKey builds the cache key from package, path, cookie, id and style.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import java.io.File

class TypefaceLoader
{
    // Copies the font resource to a file and loads it. Null when it can't be read or loaded.
    fun createFromFontFile(context : Context, resources : Resources, id : Int, path : String, style : Int) : Typeface?
    {
        // The copy goes to a fresh file in the app's cache directory.
        val file = File.createTempFile("font", null, context.cacheDir)
        try {
            // use closes both streams even on failure, and the copy finishes before the file is
            // loaded.
            resources.openRawResource(id).use { input -> file.outputStream().use { input.copyTo(it) } }
            return Typeface.createFromFile(file)
        } catch (e : RuntimeException) {
            return null
        } catch (e : java.io.IOException) {
            return null
        } finally {
            // Runs on every path, so the temporary file is removed whether loading worked or not.
            file.delete()
        }
    }

    companion object
    {
        @JvmField
        val impl = TypefaceLoader()

        // Holds at most 16 typefaces and drops the least recently used one.
        @JvmField
        val cache = LruCache<String, Typeface>(16)

        @JvmStatic
        fun createCacheKey(resources : Resources, id : Int, path : String, cookie : Int, style : Int) : String
        {
            // For package app, path a.xml, cookie 1, id 5 and style 0, the key is app-a.xml-1-5-0.
            return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style
        }

        // Loads the family's font closest to the style (weight 700 for bold, 400 otherwise, then
        // italic), caches it under the family resource and tells the callback either way.
        @JvmStatic
        fun createFromFamily(context : Context, family : List<FontXmlParser.FontEntry>, resources : Resources, id : Int,
                path : String, cookie : Int, style : Int, callback : FontCallback) : Typeface?
        {
            // Only the BOLD and ITALIC bits of style count; BOLD_ITALIC sets both.
            val weight = if (style and Typeface.BOLD != 0) 700 else 400
            val italic = style and Typeface.ITALIC != 0
            // Weight distance counts double and an italic mismatch adds 1. For bold italic, a 700
            // upright entry scores 1 and a 400 italic entry scores 600, so the upright bold wins.
            // An empty family gives null.
            val entry = family.minByOrNull { Math.abs(it.weight - weight) * 2 + (if (it.italic == italic) 0 else 1) }
            val typeface = if (entry != null) impl.createFromFontFile(context, resources, entry.resourceId, path, style) else null
            if (typeface == null) {
                callback.onFailed()
                return null
            }
            // The key uses the family's resource id, not the chosen entry's.
            cache.put(createCacheKey(resources, id, path, cookie, style), typeface)
            // Success is posted to the main looper through CallbackRunnable, so on the main thread
            // it runs after this method returns; failure calls onFailed directly on the calling
            // thread.
            Handler(Looper.getMainLooper()).post(CallbackRunnable(21, callback, typeface))
            return typeface
        }
    }
}

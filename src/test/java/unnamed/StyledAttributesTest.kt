/*
 * Checks that Dispatcher reads a drawable and fonts by index from the test array R.array.styled.
 * getFont returns the typeface at once, but the FontCallback hears about it only once the main
 * looper is idled. Each call reports to its callback separately, even when the typeface comes from
 * the cache. Index 0 is a font file, 1 a drawable and 2 a font-family XML; index 3 throws and
 * index 4 gives null with a "failed" report.
 */
package unnamed

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.test.R

@RunWith(RobolectricTestRunner::class)
class StyledAttributesTest
{
    // Records what the callback is told: a Typeface, or "failed".
    private class Told : FontCallback
    {
        // Events are added in the order they arrive, so a test can compare the whole sequence with
        // one list.
        val got = ArrayList<Any>()

        override fun onRetrieved(typeface : Typeface)
        {
            got.add(typeface)
        }

        override fun onFailed()
        {
            got.add("failed")
        }
    }

    private lateinit var array : TypedArray
    private lateinit var styled : Dispatcher

    @Before
    fun setUp()
    {
        // The cache is shared through the class, so without this eviction an earlier test's
        // typeface could be returned and break the assertSame and assertNotSame checks.
        TypefaceLoader.cache.evictAll()
        val context = RuntimeEnvironment.getApplication()
        array = context.resources.obtainTypedArray(R.array.styled)
        styled = Dispatcher(context, array)
    }

    private fun idle()
    {
        // Runs the messages posted to the main looper, which is when getFont's callbacks are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun drawableAndFontFileFromTheArray()
    {
        assertNotNull(styled.getDrawable(1))
        val told = Told()
        val font = styled.getFont(0, Typeface.NORMAL, told)
        assertNotNull(font)
        // Nothing is reported yet, because the callback is posted rather than called during
        // getFont.
        assertTrue(told.got.isEmpty())
        idle()
        assertEquals(listOf(font), told.got)
        styled.recycle()
        // Reading the array after recycle throws, which shows that recycling the Dispatcher
        // recycles the TypedArray it was given.
        assertThrows(RuntimeException::class.java) { array.getResourceId(0, 0) }
    }

    @Test
    fun fontsAreCachedPerResourceAndStyle()
    {
        val told = Told()
        val plain = styled.getFont(0, Typeface.NORMAL, told)
        // The same index and style give the same cached object, yet every call still reports:
        // three getFont calls give three entries in order.
        assertSame(plain, styled.getFont(0, Typeface.NORMAL, told))
        val bold = styled.getFont(0, Typeface.BOLD, told)
        assertNotSame(plain, bold)
        idle()
        assertEquals(listOf(plain, plain, bold), told.got)
    }

    @Test
    fun fontFamilyXmlGivesItsFontsTypeface()
    {
        val told = Told()
        val font = styled.getFont(2, Typeface.NORMAL, told)
        assertNotNull(font)
        // A fresh Told is passed here, so only the first call's report is counted in told.
        assertSame(font, styled.getFont(2, Typeface.NORMAL, Told()))
        idle()
        assertEquals(listOf(font), told.got)
    }

    @Test
    fun valuesThatAreNoFontFileUnderRes()
    {
        // Index 3 throws at once, while index 4 returns null and reports "failed" exactly once.
        assertThrows(Resources.NotFoundException::class.java) { styled.getFont(3, Typeface.NORMAL, Told()) }
        val told = Told()
        assertNull(styled.getFont(4, Typeface.NORMAL, told))
        assertEquals(listOf("failed"), told.got)
    }
}

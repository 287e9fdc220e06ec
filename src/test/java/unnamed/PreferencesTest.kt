/*
 * Exercises the SharedPreferences-backed Dispatcher: its typed setters and getters, how it encodes
 * and recognises string lists, and its key allow lists and file names. PreferencesOptions(null)
 * uses the default file, the package name plus _preferences, while a name selects another file, so
 * values written to one file cannot be seen through the other. jsonList is a prefix string, then
 * "!", then a JSON array, and the store reports that form as JSON_ENCODED.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesTest
{
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = Dispatcher(SourceConfig(), TimeSource(22), context)
    private val default = PreferencesOptions(null)
    private val jsonList = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu![\"x\"]"

    @Test
    fun storesEachTypeInTheDefaultFile()
    {
        preferences.setString("s", "text", default)
        preferences.setBool("b", false, default)
        // 1 shl 40 does not fit in an Int, so getInt must answer a Long.
        preferences.setLong("l", 1L shl 40, default)
        preferences.setDouble("d", 1.5, default)
        preferences.setStringList("list", listOf("a", "b"), default)
        assertEquals(listOf("text", false, 1L shl 40, 1.5, listOf("a", "b")), listOf(preferences.getString("s", default),
                preferences.getBool("b", default), preferences.getInt("l", default), preferences.getDouble("d", default),
                preferences.getStringList("list", default)))
        assertEquals("text", context.getSharedPreferences(context.packageName + "_preferences", 0).getString("s", null))
        // A key that was never stored answers null.
        assertNull(preferences.getString("missing", default))
    }

    @Test
    fun reportsListEncodingsAndReadsIntsAsLongs()
    {
        preferences.setStringList("platform", listOf("a"), default)
        preferences.setEncodedString("json", jsonList, default)
        preferences.setString("plain", "a", default)
        val results = listOf("platform", "json", "plain").map { preferences.getStringListResult(it, default)!! }
        // A list stored by setStringList reports PLATFORM_ENCODED, the prefixed JSON reports
        // JSON_ENCODED with its raw value, and a plain string reports UNEXPECTED_STRING;
        // getStringList answers null for the last two.
        assertEquals(listOf(StringListEncoding.PLATFORM_ENCODED, StringListEncoding.JSON_ENCODED, StringListEncoding.UNEXPECTED_STRING),
                results.map { it.type })
        assertEquals(listOf(null, jsonList, null), results.map { it.jsonEncodedValue })
        assertEquals(listOf(null, null), listOf(preferences.getStringList("json", default), preferences.getStringList("plain", default)))
        // A value written directly as an Int is read back widened to the Long 3.
        context.getSharedPreferences(context.packageName + "_preferences", 0).edit().putInt("int", 3).commit()
        assertEquals(3L, preferences.getInt("int", default))
    }

    @Test
    fun honoursAllowListsAndFileNames()
    {
        val other = PreferencesOptions("other")
        preferences.setDouble("d", 2.5, other)
        preferences.setStringList("list", listOf("a"), other)
        preferences.setEncodedString("json", jsonList, other)
        preferences.setString("s", "x", other)
        assertNull(preferences.getString("s", default))
        // With an allow list only the listed keys are returned, so s is left out; the list comes
        // back decoded and the JSON string comes back raw.
        assertEquals(mapOf("d" to 2.5, "list" to listOf("a"), "json" to jsonList), preferences.getAll(listOf("d", "list", "json"), other))
        assertEquals(listOf("s"), preferences.getKeys(listOf("s", "absent"), other))
        // clear with a list removes only those keys, and clear with null removes every key in the
        // file.
        preferences.clear(listOf("d", "s"), other)
        assertEquals(setOf("list", "json"), preferences.getKeys(null, other).toSet())
        preferences.clear(null, other)
        assertEquals(emptyMap<String, Any?>(), preferences.getAll(null, other))
    }
}

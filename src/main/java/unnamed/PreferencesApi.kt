/*
 * Declares a preferences store with typed setters and getters by key, each told through its
 * options which file to use. It also lists, reads and clears keys in bulk, narrowed by an optional
 * allow list.
 */
package unnamed

import java.io.IOException

interface PreferencesApi
{
    fun setString(key : String, value : String, options : PreferencesOptions)

    fun getString(key : String, options : PreferencesOptions) : String?

    fun setBool(key : String, value : Boolean, options : PreferencesOptions)

    fun getBool(key : String, options : PreferencesOptions) : Boolean?

    fun setLong(key : String, value : Long, options : PreferencesOptions)

    // getInt pairs with setLong and returns a Long, not an Int.
    fun getInt(key : String, options : PreferencesOptions) : Long?

    fun setDouble(key : String, value : Double, options : PreferencesOptions)

    fun getDouble(key : String, options : PreferencesOptions) : Double?

    @Throws(IOException::class)
    fun setStringList(key : String, values : List<String>, options : PreferencesOptions)

    // Two readers for lists: this one gives the list itself, and the next gives a StringListResult
    // that tags how the stored value is encoded.
    fun getStringList(key : String, options : PreferencesOptions) : ArrayList<String>?

    fun getStringListResult(key : String, options : PreferencesOptions) : StringListResult?

    fun setEncodedString(key : String, value : String, options : PreferencesOptions)

    fun getKeys(allowList : List<String>?, options : PreferencesOptions) : List<String>

    fun getAll(allowList : List<String>?, options : PreferencesOptions) : Map<String, Any?>

    fun clear(allowList : List<String>?, options : PreferencesOptions)
}

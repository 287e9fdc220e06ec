/*
 * Turns stored preference strings back into lists or doubles by their text prefix and leaves every
 * other value alone; it also filters keys against an optional allow set.
 */
package unnamed

object PreferenceValues
{
    private const val LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu"
    private const val DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu"

    // A list-prefixed string gives its decoded list (the '!' JSON-encoded variant stays the
    // string), a double-prefixed one its Double; any other value comes back as it is.
    @JvmStatic
    fun decode(value : Any?, encoder : MultiHandler) : Any?
    {
        if (value is String) {
            if (value.startsWith(LIST_PREFIX) && !value.startsWith("$LIST_PREFIX!")) {
                return encoder.decodeList(value.substring(LIST_PREFIX.length))
            }
            if (value.startsWith(DOUBLE_PREFIX)) {
                return value.substring(DOUBLE_PREFIX.length).toDouble()
            }
        }
        return value
    }

    // With an allow set, only the keys in it; without one, every key.
    @JvmStatic
    fun isAllowed(key : String, value : Any?, allowSet : Set<String>?) : Boolean
    {
        // An empty allow set, unlike null, rejects every key.
        return allowSet == null || allowSet.contains(key)
    }
}

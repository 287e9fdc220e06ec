/*
 * Pairs a JSON-encoded value, which may be null, with its encoding tag.
 */
package unnamed

class StringListResult(@JvmField val jsonEncodedValue : String?, @JvmField val type : StringListEncoding)

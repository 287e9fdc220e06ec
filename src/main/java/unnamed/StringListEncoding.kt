/*
 * Tags a stored string list as JSON-encoded, platform-encoded or an unexpected string.
 */
package unnamed

enum class StringListEncoding
{
    JSON_ENCODED,
    PLATFORM_ENCODED,
    UNEXPECTED_STRING
}

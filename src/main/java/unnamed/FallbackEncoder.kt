/*
 * A single shared encoder, reached through INSTANCE, that adds no behaviour of its own.
 */
package unnamed

// The encoder used for a type that neither of a registry's maps holds.
class FallbackEncoder : ObjectEncoder<Any?>
{
    companion object
    {
        @JvmField
        val INSTANCE = FallbackEncoder()
    }
}

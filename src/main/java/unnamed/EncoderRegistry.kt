/*
 * registerEncoder maps a type to its encoder and returns the registry, so calls can be chained.
 */
package unnamed

interface EncoderRegistry
{
    fun registerEncoder(type : Class<*>, encoder : ObjectEncoder<*>) : EncoderRegistry
}

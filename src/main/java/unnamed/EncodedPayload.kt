/*
 * Pairs an event payload's bytes with the encoding that produced them.
 */
package unnamed

class EncodedPayload(@JvmField val encoding : PayloadEncoding, @JvmField val bytes : ByteArray)

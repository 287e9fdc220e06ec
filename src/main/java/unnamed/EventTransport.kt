/*
 * Binds a delivery context, payload encoding, transformer and runtime that events go out through.
 */
package unnamed

class EventTransport(@JvmField val context : DeliveryContext, @JvmField val encoding : PayloadEncoding,
        @JvmField val transformer : EventTransformer, @JvmField val runtime : EventRuntime)

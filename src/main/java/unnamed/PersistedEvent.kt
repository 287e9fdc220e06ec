/*
 * Pairs a stored event's row id with its delivery context and record.
 */
package unnamed

class PersistedEvent(@JvmField val id : Long, @JvmField val context : DeliveryContext, @JvmField val event : EventRecord)

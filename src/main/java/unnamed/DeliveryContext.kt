package unnamed

// Where events go: a back end, at a priority, with optional extras.
class DeliveryContext(@JvmField val backendName : String, @JvmField val priority : PriorityMapping, @JvmField val extras : ByteArray?)

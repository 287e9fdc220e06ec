package unnamed

// What a TransformStep carries from one value to the next.
class TransformState(@JvmField var value : Any?)

package unnamed

// A clock; kind 22 is the wall clock.
class TimeSource(@JvmField val kind : Int)

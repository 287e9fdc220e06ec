package unnamed

object UnitValue

/*
 * A ProtoList base whose mutable flag can be changed after construction.
 */
package unnamed

abstract class MutableListBase(@JvmField var mutable : Boolean) : ProtoList

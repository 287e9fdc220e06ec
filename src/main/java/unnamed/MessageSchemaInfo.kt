/*
 * Groups a message's default instance with its info string and the objects that info refers to.
 */
package unnamed

class MessageSchemaInfo(@JvmField val defaultInstance : LiteMessage, @JvmField val info : String, @JvmField val objects : Array<Any>)

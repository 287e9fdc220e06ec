/*
 * Wraps an integer status code in an immutable field.
 */
package unnamed

class StatusCode(@JvmField val code : Int)

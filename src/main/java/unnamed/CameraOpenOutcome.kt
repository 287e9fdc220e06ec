/*
 * Records what an open attempt returned, the status code it ended with and how many attempts were
 * made.
 */
package unnamed

class CameraOpenOutcome(@JvmField val camera : Any?, @JvmField val status : StatusCode, @JvmField val attempts : Int)

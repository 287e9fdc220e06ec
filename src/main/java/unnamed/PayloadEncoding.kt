/*
 * Names a payload encoding; as a data class, two instances with equal names compare equal.
 */
package unnamed

data class PayloadEncoding(val name : String)

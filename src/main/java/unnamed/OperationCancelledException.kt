/*
 * An Exception subclass that keeps a message and an optional cause.
 */
package unnamed

class OperationCancelledException(message : String, cause : Throwable?) : Exception(message, cause)

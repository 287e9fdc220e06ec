/*
 * An unchecked exception with a fixed message for when no activity can open a URL.
 */
package unnamed

class NoActivityException : RuntimeException("No activity is available to open the URL.")

/*
 * A marker interface for message views; it declares no members.
 */
package unnamed

interface MessageView

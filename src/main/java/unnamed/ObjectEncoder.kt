/*
 * Declares a generic marker interface with no members.
 */
package unnamed

interface ObjectEncoder<T>

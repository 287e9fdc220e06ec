/*
 * Another name for ValueProvider; both names denote the same type.
 */
package unnamed

typealias InstanceProvider = ValueProvider

/*
 * Another name for ValueProvider, used for EventRuntime's initializer.
 */
package unnamed

typealias InitializerSource = ValueProvider

/*
 * Another name for ValueProvider, with no type of its own.
 */
package unnamed

typealias SchedulerProvider = ValueProvider

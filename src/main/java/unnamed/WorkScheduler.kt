/*
 * Declares a marker interface with no members; the tests implement it anonymously.
 */
package unnamed

interface WorkScheduler

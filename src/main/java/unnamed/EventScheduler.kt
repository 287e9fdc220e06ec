/*
 * A marker interface for event scheduling; it declares no members.
 */
package unnamed

interface EventScheduler

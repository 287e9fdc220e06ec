/*
 * Bundles the two clocks, the scheduler, the uploader and the initializer that events are handled
 * with.
 */
package unnamed

class EventRuntime(@JvmField val eventClock : TimeSource, @JvmField val uptimeClock : MultiHandler,
        @JvmField val scheduler : EventScheduler, @JvmField val uploader : EventUploader, @JvmField val initializer : InitializerSource)

/*
 * Holds a subtitle cue together with its start and end times in microseconds.
 */
package unnamed

class CueEntry(@JvmField val cue : SubtitleCue, @JvmField val startTimeUs : Long, @JvmField val endTimeUs : Long)

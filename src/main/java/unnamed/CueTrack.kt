/*
 * Gives the cues at a time and the track's event times, by index and by lookup.
 */
package unnamed

interface CueTrack
{
    fun cuesAt(timeUs : Long) : List<SubtitleCue>

    fun eventTimeCount() : Int

    fun eventTimeAt(index : Int) : Long

    fun nextEventTimeIndex(timeUs : Long) : Int
}

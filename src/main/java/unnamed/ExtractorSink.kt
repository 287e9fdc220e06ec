/*
 * Given a track id and type, returns the TrackSink for that track.
 */
package unnamed

// The player's side of a stream: the track for each id and type.
interface ExtractorSink
{
    fun track(id : Int, type : Int) : TrackSink
}

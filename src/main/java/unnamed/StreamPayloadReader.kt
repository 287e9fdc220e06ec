/*
 * Declares a stream reader: init takes a time adjuster, a sink and an id source, and consume takes
 * buffers.
 */
package unnamed

interface StreamPayloadReader
{
    fun init(adjuster : TimeAdjuster, output : ExtractorSink, idSource : TrackIdSource)

    fun consume(buffer : ParsableBuffer)
}

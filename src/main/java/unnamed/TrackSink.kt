/*
 * Lets a reader hand over a track's format, the sample bytes from a buffer, and each sample's
 * time, flags, size, offset and crypto data.
 */
package unnamed

// The player's side of one track, handed in through an ExtractorSink.
interface TrackSink
{
    fun format(format : TrackFormat)

    fun sampleData(size : Int, buffer : ParsableBuffer)

    fun sampleMetadata(timeUs : Long, flags : Int, size : Int, offset : Int, cryptoData : Any?)
}

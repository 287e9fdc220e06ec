/*
 * Holds mutable fields for a TrackFormat; subsampleOffsetUs starts at Long.MAX_VALUE.
 */
package unnamed

class TrackFormatBuilder
{
    @JvmField
    var containerMimeType : String? = null

    @JvmField
    var sampleMimeType : String? = null

    @JvmField
    var subsampleOffsetUs : Long = Long.MAX_VALUE
}

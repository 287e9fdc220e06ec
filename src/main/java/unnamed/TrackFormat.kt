/*
 * Copies three values out of a builder into read-only fields; buildUpon copies them back so a
 * changed format can be built from an existing one.
 */
package unnamed

// The format of a track, made from a builder; buildUpon gives a builder holding its values.
class TrackFormat(builder : TrackFormatBuilder)
{
    @JvmField
    val containerMimeType = builder.containerMimeType

    @JvmField
    val sampleMimeType = builder.sampleMimeType

    @JvmField
    val subsampleOffsetUs = builder.subsampleOffsetUs

    /**
     * A new field must be copied both in the constructor and here, or buildUpon drops it.
     */
    fun buildUpon() : TrackFormatBuilder
    {
        val builder = TrackFormatBuilder()
        builder.containerMimeType = containerMimeType
        builder.sampleMimeType = sampleMimeType
        builder.subsampleOffsetUs = subsampleOffsetUs
        return builder
    }
}

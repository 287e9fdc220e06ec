/*
 * Checks three Dispatcher roles: a section reader that turns each consumed buffer into one sample
 * on its track, a cue track that answers which subtitle cues are active at a given time and lists
 * its event times, and a URL template that writes identifiers into segment names. Player acts as
 * both the extractor sink and the track sink. It records the tracks asked for, the formats
 * received and each sample's time, flags and size, and it skips sample bytes by moving the buffer
 * position.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaTest
{
    // The player's side: the tracks asked for, the formats and the samples they get.
    private class Player : ExtractorSink, TrackSink
    {
        val tracks = ArrayList<Pair<Int, Int>>()
        val formats = ArrayList<TrackFormat>()
        val samples = ArrayList<List<Long>>()

        // Returning itself puts the formats and samples of every track into the same lists.
        override fun track(id : Int, type : Int) : TrackSink
        {
            tracks.add(id to type)
            return this
        }

        override fun format(format : TrackFormat)
        {
            formats.add(format)
        }

        override fun sampleData(size : Int, buffer : ParsableBuffer)
        {
            buffer.position += size
        }

        override fun sampleMetadata(timeUs : Long, flags : Int, size : Int, offset : Int, cryptoData : Any?)
        {
            samples.add(listOf(timeUs, flags.toLong(), size.toLong()))
        }
    }

    @Test
    fun sectionReaderSendsEachBufferAsOneSampleOnceTheTimeIsKnown()
    {
        // The MIME type is given in mixed case, and the reported sample type is lower-cased.
        val reader = Dispatcher("Application/X-SCTE35", 0)
        val adjuster = TimeAdjuster(-9223372036854775807L)
        val player = Player()
        // Track id 3 with type 5 is asked for at init, before any data arrives.
        reader.init(adjuster, player, TrackIdSource(3, 1))
        assertEquals(listOf(3 to 5), player.tracks)
        assertEquals("video/mp2t", player.formats[0].containerMimeType)
        assertEquals("application/x-scte35", player.formats[0].sampleMimeType)
        // While the adjuster has no time yet, consumed data produces no sample.
        reader.consume(ParsableBuffer(byteArrayOf(1, 2, 3)))
        assertTrue(player.samples.isEmpty())
        // Once an unadjusted time of 1000 and an offset of 500 are known, samples are stamped 1000
        // + 500 = 1500. A second format carries subsampleOffsetUs 500, and each buffer becomes one
        // sample of its full size with flags 1.
        adjuster.lastUnadjustedUs = 1000
        adjuster.offsetUs = 500
        reader.consume(ParsableBuffer(byteArrayOf(1, 2, 3)))
        reader.consume(ParsableBuffer(byteArrayOf(4)))
        assertEquals(2, player.formats.size)
        assertEquals(500L, player.formats[1].subsampleOffsetUs)
        assertEquals(listOf(listOf(1500L, 1L, 3L), listOf(1500L, 1L, 1L)), player.samples)
    }

    @Test
    fun sectionReaderFallsBackToTheFirstSampleTime()
    {
        // With an adjuster built with 700 and an offset of 0, the sample time falls back to 700.
        val reader = Dispatcher("application/x-scte35", 0)
        val adjuster = TimeAdjuster(700)
        val player = Player()
        reader.init(adjuster, player, TrackIdSource(1, 1))
        adjuster.offsetUs = 0
        reader.consume(ParsableBuffer(byteArrayOf(1)))
        assertEquals(listOf(listOf(700L, 1L, 1L)), player.samples)
    }

    private fun cue(line : Float) : SubtitleCue
    {
        // Only the line varies; every other argument is zero, false or null.
        return SubtitleCue("x", null, null, null, line, 0, 0, 0f, 0, 0, 0f, 0f, 0f, false, 0, 0, 0f, 0)
    }

    @Test
    fun cuesAreActiveOnTheirRangeAndUnpositionedOnesStack()
    {
        val positioned = cue(2f)
        // -3.4028235E38f is -Float.MAX_VALUE, and such cues are given stacked lines rather than
        // keeping their own.
        val late = cue(-3.4028235E38f)
        val early = cue(-3.4028235E38f)
        val track = Dispatcher(arrayListOf(CueEntry(positioned, 0, 10), CueEntry(late, 5, 20), CueEntry(early, 2, 20)))
        val cues = track.cuesAt(5)
        assertEquals(listOf(2f, -1f, -2f), cues.map { it.line })
        assertEquals(positioned, cues[0])
        assertEquals(1, cues[1].lineType)
        // At 10 the positioned cue has already ended, so end times are exclusive; at 20 nothing is
        // active.
        assertEquals(listOf(-1f, -2f), track.cuesAt(10).map { it.line })
        assertTrue(track.cuesAt(20).isEmpty())
    }

    @Test
    fun eventTimesAreSortedAndIndexed()
    {
        val track = Dispatcher(arrayListOf(CueEntry(cue(0f), 5, 20), CueEntry(cue(0f), 0, 10)))
        // The start and end times of both cues (5, 20, 0, 10) give four sorted times: 0, 5, 10,
        // 20.
        assertEquals(4, track.eventTimeCount())
        assertEquals(listOf(0L, 5L, 10L, 20L), (0 until 4).map { track.eventTimeAt(it) })
        // The answer is the first index whose time is strictly greater: after 5 that is index 2
        // (10), and after the last time it is -1.
        assertEquals(2, track.nextEventTimeIndex(5))
        assertEquals(0, track.nextEventTimeIndex(-1))
        assertEquals(-1, track.nextEventTimeIndex(20))
        assertThrows(IllegalArgumentException::class.java) { track.eventTimeAt(4) }
        assertThrows(IllegalArgumentException::class.java) { track.eventTimeAt(-1) }
    }

    @Test
    fun urlTemplateFillsEachIdentifier()
    {
        // The segment strings surround the identifiers, and each identifier has its own format, so
        // 7 under %05d becomes 00007.
        val template = Dispatcher(arrayListOf("", "/seg-", "/", "/", ".m4s"), arrayListOf(1, 2, 3, 4),
                arrayListOf("%s", "%05d", "%d", "%d"), 0)
        assertEquals("rep/seg-00007/800/90.m4s", template.buildUrl("rep", 7, 800, 90))
    }
}

package unnamed

import android.util.Pair
import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraSizesTest
{
    // s4032, s640 and s320 form the 4:3 group, and s3840, s1920 and s1280 form the 16:9 group.
    private val s4032 = Size(4032, 3024)
    private val s3840 = Size(3840, 2160)
    private val s1920 = Size(1920, 1080)
    private val s1280 = Size(1280, 720)
    private val s640 = Size(640, 480)
    private val s320 = Size(320, 240)

    // Sensor turned by 90 degrees, back lens; largest JPEG size 4:3, so the sensor is landscape.
    private val sizes = Dispatcher(StandInCamera(90, 1, mapOf(256 to listOf(s640, s4032, s320, s1280, s3840, s1920))), null)

    private fun sizesFor(vararg options : kotlin.Pair<String, Any?>) : List<Size>
    {
        val config = ImageOutputConfig()
        // The format is set before the options are added, so an option with the same key would
        // replace it.
        config.options[UseCaseConfig.OPTION_INPUT_FORMAT] = 256
        config.options.putAll(options)
        return sizes.getSupportedOutputSizes(config)
    }

    @Test
    fun targetAspectRatioPutsItsGroupFirst()
    {
        // Ratio type 1 leads with the 16:9 sizes, largest first, then the 4:3 sizes; s320 is
        // missing because it falls under the 640×480 lower bound.
        assertEquals(listOf(s3840, s1920, s1280, s4032, s640), sizesFor(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO to 1))
    }

    // None of these cases sets a resolution selector, so sizes are ordered around a target,
    // default or max size within the 640×480 lower bound.
    @Test
    fun withoutSelectorTargetSizeMaxAndFallbacks()
    {
        // A portrait 720×1280 at rotation 0 is 1280×720 on the sensor: its closest size at or above comes first.
        assertEquals(listOf(s1280, s1920, s3840, s4032, s640), sizesFor(ImageOutputConfig.OPTION_TARGET_RESOLUTION to Size(720, 1280)))
        // At rotation 90 the sensor sees it unturned; a target under 640×480 lowers the lower bound to itself.
        assertEquals(listOf(s320, s640, s4032, s1280, s1920, s3840), sizesFor(ImageOutputConfig.OPTION_TARGET_RESOLUTION to s320,
                ImageOutputConfig.OPTION_TARGET_ROTATION to 1))
        // No ratio (none set, or an undefined type): largest first, reordered around the default resolution.
        assertEquals(listOf(s1280, s1920, s3840, s4032, s640), sizesFor(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION to s1280))
        // A max of 1920×1080 also cuts 4032 and 3840, and s320 stays under the lower bound, which
        // leaves 1920, 1280 and 640.
        assertEquals(listOf(s1920, s1280, s640), sizesFor(ImageOutputConfig.OPTION_MAX_RESOLUTION to s1920,
                ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO to 7))
        // A max under 640×480 drops the lower bound.
        assertEquals(listOf(s320), sizesFor(ImageOutputConfig.OPTION_MAX_RESOLUTION to s320))
        // A custom order comes back exactly as listed, including s320 below the usual lower bound.
        assertEquals(listOf(s320, s4032), sizesFor(ImageOutputConfig.OPTION_CUSTOM_ORDERED_RESOLUTIONS to listOf(s320, s4032)))
        // Sizes given for the format replace the camera's; none within [640×480, max] is an error.
        assertThrows(IllegalArgumentException::class.java) {
            // Only the pair for format 256 counts: its 4032 is above the 1920 max and its 320 is
            // below 640×480, so nothing remains.
            sizesFor(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS to listOf(Pair(35, arrayOf(s640)), Pair(256, arrayOf(s4032, s320))),
                    ImageOutputConfig.OPTION_MAX_RESOLUTION to s1920)
        }
    }

    @Test
    fun selectorOrdersEachGroupByStrategy()
    {
        fun select(bound : Size, rule : Int, vararg options : kotlin.Pair<String, Any?>) : List<Size>
        {
            // A negative rule stands for HIGHEST_AVAILABLE; any other rule builds a strategy
            // bounded by the given size.
            val strategy = if (rule < 0) ResolutionStrategy.HIGHEST_AVAILABLE else ResolutionStrategy(bound, rule)
            return sizesFor(ImageOutputConfig.OPTION_RESOLUTION_SELECTOR to ResolutionSelector(strategy), *options)
        }
        // The 4:3 group comes first as the sensor is landscape; nothing is dropped by the 640×480 minimum.
        assertEquals(listOf(s4032, s640, s320, s3840, s1920, s1280), select(s1920, -1))
        // A max of 1920×1080 removes 4032 and 3840; the 4:3 group still leads, now with 640 then
        // 320.
        assertEquals(listOf(s640, s320, s1920, s1280), select(s1920, -1, ImageOutputConfig.OPTION_MAX_RESOLUTION to s1920))
        // Rule 0 with a 1920×1080 bound returns only that size, dropping every other size in both
        // groups.
        assertEquals(listOf(s1920), select(s1920, 0))
        // Under rule 1, each group lists its sizes at or above the bound by closeness, then those
        // below. The 4:3 group has only 4032 above, then 640 and 320; the 16:9 group gives 1920,
        // 3840, then 1280.
        assertEquals(listOf(s4032, s640, s320, s1920, s3840, s1280), select(s1920, 1))
        // Rule 2 drops every size below the bound: 4032 stays for 4:3, and 1920 then 3840 stay for
        // 16:9.
        assertEquals(listOf(s4032, s1920, s3840), select(s1920, 2))
        // Rule 3 prefers sizes at or below first: 640 and 320 come before 4032, and 1920 and 1280
        // come before 3840.
        assertEquals(listOf(s640, s320, s4032, s1920, s1280, s3840), select(s1920, 3))
        // Rule 4 keeps only the sizes at or below the bound: 640 and 320, then 1920 and 1280.
        assertEquals(listOf(s640, s320, s1920, s1280), select(s1920, 4))
    }
}

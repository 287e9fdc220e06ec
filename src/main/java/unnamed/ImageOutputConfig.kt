/*
 * Extends UseCaseConfig with string keys for rotation, resolution and aspect-ratio options, and a
 * typed reader for the rotation.
 */
package unnamed

// The config of a use case that outputs images: the one concrete config callers fill.
class ImageOutputConfig : UseCaseConfig()
{
    // The target rotation is a Surface.ROTATION_ value, 0 to 3.
    fun targetRotation(defaultValue : Int) : Int
    {
        // The value is cast to Int, so a value stored under this key that is not an Int throws
        // ClassCastException.
        return retrieveOption(OPTION_TARGET_ROTATION, defaultValue) as Int
    }

    companion object
    {
        // Keys are plain strings, so any two writers that use the same string share one option.
        const val OPTION_TARGET_ROTATION = "targetRotation"
        const val OPTION_TARGET_RESOLUTION = "targetResolution"
        const val OPTION_TARGET_ASPECT_RATIO = "targetAspectRatio"
        const val OPTION_DEFAULT_RESOLUTION = "defaultResolution"
        const val OPTION_MAX_RESOLUTION = "maxResolution"
        const val OPTION_SUPPORTED_RESOLUTIONS = "supportedResolutions"
        const val OPTION_CUSTOM_ORDERED_RESOLUTIONS = "customOrderedResolutions"
        const val OPTION_RESOLUTION_SELECTOR = "resolutionSelector"
    }
}

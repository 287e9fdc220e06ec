/*
 * Stores options in a string-keyed map that tells a missing key apart from a key set to null.
 */
package unnamed

// A use case's options, filled by its caller.
open class UseCaseConfig
{
    @JvmField
    val options = HashMap<String, Any?>()

    fun retrieveOption(option : String, defaultValue : Any?) : Any?
    {
        // A key stored with null gives null, not the default.
        return if (options.containsKey(option)) options[option] else defaultValue
    }

    fun containsOption(option : String) : Boolean
    {
        return options.containsKey(option)
    }

    fun requireOption(option : String) : Any?
    {
        if (!options.containsKey(option)) {
            throw IllegalArgumentException("Option does not exist: $option")
        }
        return options[option]
    }

    fun inputFormat() : Int
    {
        // Fails if the option is missing or isn't a non-null Int.
        return requireOption(OPTION_INPUT_FORMAT) as Int
    }

    companion object
    {
        const val OPTION_INPUT_FORMAT = "inputFormat"
        const val OPTION_HIGH_RESOLUTION_DISABLED = "highResolutionDisabled"
    }
}

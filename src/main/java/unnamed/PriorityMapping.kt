/*
 * toInt stores each priority as its ordinal (DEFAULT 0, VERY_LOW 1, HIGHEST 2), so reordering the
 * constants changes the stored numbers.
 */
package unnamed

// The priorities of a delivery context and their stored numbers.
enum class PriorityMapping
{
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    companion object
    {
        @JvmStatic
        fun toInt(priority : PriorityMapping) : Int
        {
            return priority.ordinal
        }
    }
}

package unnamed

object ArrayUtils
{
    @JvmStatic
    fun asList(array : Array<out Any?>) : List<Any?>
    {
        return listOf(*array)
    }
}

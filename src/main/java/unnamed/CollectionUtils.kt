package unnamed

object CollectionUtils
{
    @JvmStatic
    fun toSet(list : List<String>) : Set<String>
    {
        return LinkedHashSet(list)
    }

    @JvmStatic
    fun toList(collection : Collection<String>) : List<String>
    {
        return ArrayList(collection)
    }
}

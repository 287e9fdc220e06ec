package unnamed

object EmptyValues
{
    @JvmField
    val LIST : List<Any?> = emptyList()
}

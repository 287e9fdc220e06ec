package unnamed

fun interface SingleArgFunction
{
    fun invoke(argument : Any?) : Any?
}

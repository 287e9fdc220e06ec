package unnamed

object StringHelper
{
    @JvmStatic
    fun concat(first : String, second : String?) : String
    {
        return first + second
    }
}

package unnamed

object Results
{
    @JvmStatic
    fun throwOnFailure(result : Any?)
    {
        if (result is Failure) {
            throw result.exception
        }
    }

    // A result that carries a failure.
    class Failure(@JvmField val exception : Throwable)
}

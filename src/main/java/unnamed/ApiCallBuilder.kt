/*
 * Holds a call function and a method key, which callers set directly after builder(); build()
 * returns the same object without checking or copying anything.
 */
package unnamed

// A call for a Play services client: what it runs and the method key it is known by.
class ApiCallBuilder
{
    @JvmField
    var call : ((Any?) -> Any?)? = null

    @JvmField
    var methodKey : Int = 0

    fun build() : ApiCallBuilder
    {
        return this
    }

    companion object
    {
        @JvmStatic
        fun builder() : ApiCallBuilder
        {
            return ApiCallBuilder()
        }
    }
}

package unnamed

import android.util.TypedValue

object FontResources
{
    @JvmField
    val typedValueCache = ThreadLocal<TypedValue>()
}

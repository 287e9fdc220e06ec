package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmallRolesTest
{
    @Test
    fun toStringHelperListsValuesInOrder()
    {
        val helper = Dispatcher("text", 24)
        helper.addValue("a", 1)
        helper.addValue("b", intArrayOf(1, 2))
        helper.addValue(null, "c")
        assertEquals("text{a=1, b=[1, 2], c}", helper.toString())
    }
}

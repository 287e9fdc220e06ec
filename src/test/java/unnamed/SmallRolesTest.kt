/*
 * Checks several small Dispatcher roles, one per test: passing layout info to one activity's
 * listeners, moving a registered encoder between two maps, a toString helper, a locked stack, flow
 * holders and a transforming flow, and turning a map into a Bundle. Several tests reach into the
 * generic fields first, second and third through casts, to seed state or inspect it.
 */
package unnamed

import android.app.Activity
import java.util.ArrayDeque
import java.util.function.Consumer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmallRolesTest
{
    @Test
    fun layoutInfoReachesTheActivitysListenersOnce()
    {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val other = Robolectric.buildActivity(Activity::class.java).get()
        val received = ArrayList<LayoutInfo>()
        val registry = ListenerRegistry()
        val mine = LayoutListenerEntry(activity, Consumer { received.add(it) })
        val theirs = LayoutListenerEntry(other, Consumer { received.add(it) })
        registry.listeners.addAll(listOf(mine, theirs))
        val dispatcher = Dispatcher(LayoutCallbackHolder(registry))
        val info = LayoutInfo(listOf("fold"))
        // Only listeners tied to the given activity get the info. A second call with equal info is
        // dropped, so the listener sees it once and keeps the first instance as lastInfo.
        dispatcher.onLayoutChanged(activity, info)
        dispatcher.onLayoutChanged(activity, LayoutInfo(listOf("fold")))
        assertEquals(listOf(info), received)
        assertSame(info, mine.lastInfo)
        assertNull(theirs.lastInfo)
    }

    @Test
    fun registeredEncoderMovesToTheFirstMap()
    {
        val registry = Dispatcher(21)
        (registry.second as HashMap<Class<*>, Any?>)[String::class.java] = FallbackEncoder.INSTANCE
        val encoder = object : ObjectEncoder<String> {}
        // registerEncoder returns the registry itself, which lets calls be chained.
        assertSame(registry, registry.registerEncoder(String::class.java, encoder))
        assertSame(encoder, (registry.first as Map<*, *>)[String::class.java])
        assertFalse((registry.second as Map<*, *>).containsKey(String::class.java))
    }

    @Test
    fun toStringHelperListsValuesInOrder()
    {
        val helper = Dispatcher("text", 24)
        helper.addValue("a", 1)
        helper.addValue("b", intArrayOf(1, 2))
        helper.addValue(null, "c")
        // Named values print as name=value, arrays print by their elements, and a null name prints
        // the value alone.
        assertEquals("text{a=1, b=[1, 2], c}", helper.toString())
    }

    @Test
    fun lockedStackTakesTheLastElement()
    {
        val stack = Dispatcher(CheckHelper())
        (stack.first as ArrayDeque<Any?>).addAll(listOf(1, 2))
        // takeLast removes from the end, 2 and then 1, and throws NoSuchElementException once the
        // stack is empty.
        assertEquals(2, stack.takeLast())
        assertEquals(1, stack.takeLast())
        assertThrows(NoSuchElementException::class.java) { stack.takeLast() }
    }

    @Test
    fun flowsStartEmptyAndTransformEachValue()
    {
        val holder = Dispatcher(object : ItemRepository {})
        // The second field starts as a shared flow and the third as a state flow holding an empty
        // list.
        assertTrue(holder.second is MutableSharedFlow<*>)
        assertEquals(emptyList<Any?>(), (holder.third as StateFlow<*>).value)
        // The step raises the counter kept in state and appends it, so a becomes a1 and b becomes
        // b2; the state carries over from one value to the next.
        val step = TransformStep { value, state ->
            state.value = (state.value as Int) + 1
            "$value${state.value}"
        }
        val flow = Dispatcher(flowOf("a", "b"), step, TransformState(0), 0)
        assertEquals(listOf("a1", "b2"), runBlocking { flow.toList() })
    }

    @Test
    fun mapBecomesBundleOfStrings()
    {
        // A null value is kept as a present key, while a non-String value throws
        // ClassCastException.
        val bundle = Dispatcher.toBundle(mapOf("a" to "1", "b" to null))
        assertEquals("1", bundle.getString("a"))
        assertTrue(bundle.containsKey("b"))
        assertThrows(ClassCastException::class.java) { Dispatcher.toBundle(mapOf("c" to 3)) }
    }
}

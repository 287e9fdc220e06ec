/*
 * Checks a continuation that drives a camera open, the numbered operations and packed float list
 * of SampleBatch, and TextValue's toString. A single Continuation, completion, stores whatever
 * result it is resumed with in resumedWith, so a test can see what CameraOpenContinuation passes
 * on. resumedWith is the only shared state, and JUnit builds a new instance for each test method,
 * so it starts null every time.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JavaTypesTest
{
    // Last result handed to completion; it stays null until resumeWith runs.
    private var resumedWith : Result<Any?>? = null

    private val completion = object : Continuation<Any?>
    {
        override val context : CoroutineContext = EmptyCoroutineContext

        override fun resumeWith(result : Result<Any?>)
        {
            resumedWith = result
        }
    }

    @Test
    fun cancelledOpenClearsTheJob()
    {
        val opener = CameraOpener()
        opener.openJob = Any()
        // Label 0 takes the open branch: invoking it must clear openJob and return a
        // CameraOpenOutcome at once rather than suspend.
        val outcome = CameraOpenContinuation(opener, completion, 0).invoke(completion) as CameraOpenOutcome
        assertNull(opener.openJob)
        assertEquals(13, outcome.status.code)
        val failure = IllegalStateException()
        // Resuming with a failure must pass the very same exception object on to completion, not a
        // wrapped one.
        CameraOpenContinuation(opener, completion, 0).resumeWith(Result.failure(failure))
        assertSame(failure, resumedWith!!.exceptionOrNull())
    }

    @Test
    fun waitingContinuationReturnsOnceTheSignalIsReleased()
    {
        val task = AwaitingTask()
        // invoke with label 1 blocks on task.signal, so this thread counts it down after 100 ms;
        // only then can the call return Unit, leaving the count at 0.
        val releaser = Thread {
            Thread.sleep(100)
            task.signal.countDown()
        }
        releaser.start()
        assertSame(Unit, CameraOpenContinuation(task, completion, 1).invoke(completion))
        assertEquals(0L, task.signal.count)
        // Joining keeps the releasing thread from outliving the test.
        releaser.join()
    }

    private fun xValues(message : SampleBatch) : PackedFloatList
    {
        // xValues is private, so reflection reads it to check which list instance the message
        // holds.
        val field = SampleBatch::class.java.getDeclaredField("xValues")
        field.isAccessible = true
        return field.get(message) as PackedFloatList
    }

    @Test
    fun sampleBatchBuildsAndAppendsValues()
    {
        val builder = SampleBatch.newBuilder()
        val defaultInstance = builder.message
        // Operation 6 on the default instance answers that same instance, while operation 4
        // answers a new message, which the setters below change.
        assertSame(defaultInstance, defaultInstance.dispatchMethod(6, null))
        val message = defaultInstance.dispatchMethod(4, null) as SampleBatch
        assertNotSame(defaultInstance, message)
        SampleBatch.setCount(message, 2)
        SampleBatch.setInterval(message, 10)
        // Appending 0f through 10f gives 11 values, so index 10 holds 10f.
        for (i in 0 until 11) {
            SampleBatch.addXValue(message, i.toFloat())
        }
        SampleBatch.addYValue(message, 1f)
        val values = xValues(message)
        assertEquals(11, values.size)
        assertEquals(10f, values.values[10])
        assertTrue(values.mutable)
        assertEquals(0, PackedFloatList.EMPTY.size)
        // The default instance still holds PackedFloatList.EMPTY, so appending to the new message
        // must have replaced the shared empty list rather than changed it.
        assertSame(PackedFloatList.EMPTY, xValues(defaultInstance))
    }

    @Test
    fun sampleBatchAnswersEachOperation()
    {
        val message = SampleBatch.newBuilder().message
        // Operations 1, 3 and 5 answer a byte, schema info and a builder bound to this message; 2
        // and 7 answer null.
        assertEquals(1.toByte(), message.dispatchMethod(1, null))
        assertSame(message, (message.dispatchMethod(3, null) as MessageSchemaInfo).defaultInstance)
        assertSame(message, (message.dispatchMethod(5, null) as SampleBatchBuilder).message)
        assertNull(message.dispatchMethod(2, null))
        assertNull(message.dispatchMethod(7, null))
    }

    @Test
    fun textValuePrintsItsText()
    {
        // TextValue is built through an anonymous subclass, and toString must return the text it
        // was given.
        assertEquals("hello", object : TextValue("hello") {}.toString())
    }
}

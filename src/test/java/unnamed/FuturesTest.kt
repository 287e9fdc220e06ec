package unnamed

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FuturesTest
{
    // Collects every Output the processor receives, in arrival order.
    private val outputs = ArrayList<SurfaceOutputCreator.Output>()
    private val camera = StandInCamera(0, 1, emptyMap())
    private val node = Dispatcher(camera, object : FrameProcessor
    {
        override fun onOutputSurface(output : SurfaceOutputCreator.Output)
        {
            outputs.add(output)
        }
    })
    // Format 34, a 640×360 crop, 90 degrees and mirroring; every field except the resolution is
    // expected to reach each Output's spec.
    private val config = OutputConfig(34, Rect(0, 0, 640, 360), 90, true)

    // Every edge streams 1280×720; the input edge's cameraTransform decides whether the Output's
    // spec names the camera.
    private fun edge(cameraTransform : Boolean) = SurfaceEdge(SurfaceEdge.StreamSpec(Size(1280, 720)), cameraTransform)

    // linkOutputEdge takes one config-to-edge map entry, so a one-entry map supplies it.
    private fun link(input : SurfaceEdge, output : SurfaceEdge) = node.linkOutputEdge(input, mapOf(config to output).entries.first())

    // Runs the pending main-looper tasks so that queued deliveries are seen.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun providedSurfaceReachesProcessor()
    {
        val output = edge(false)
        link(edge(true), output)
        idle()
        // Linking alone delivers nothing, because the Output waits for the surface future.
        assertTrue(outputs.isEmpty())
        val surface = Surface(SurfaceTexture(0))
        // Setting the output edge's future is what sends the surface on to the processor.
        output.settableSurface.surfaceFuture().set(surface)
        idle()
        val received = outputs.single()
        assertSame(surface, received.surface)
        assertEquals(34, received.format)
        val spec = received.spec
        // The resolution comes from the edge's stream spec, the crop, rotation and mirroring from
        // config, and the camera from the node, because the input edge has a camera transform.
        assertEquals(listOf(Size(1280, 720), config.cropRect, camera, 90, true),
                listOf(spec.resolution, spec.cropRect, spec.camera, spec.rotationDegrees, spec.mirroring))
    }

    @Test
    fun linkIsRefusedTwiceWhenClosedOrOffMainThread()
    {
        val output = edge(false)
        link(edge(false), output)
        // A second link to the same output edge fails with this message.
        assertEquals("Consumer can only be linked once.", assertThrows(IllegalStateException::class.java) { link(edge(false), output) }.message)
        val closed = edge(false)
        closed.close()
        // A closed output edge is refused.
        assertThrows(IllegalStateException::class.java) { link(edge(false), closed) }
        val elsewhere = edge(false)
        var error : Throwable? = null
        // Linking from a plain thread fails the main-thread check; the error is kept so it can be
        // checked after join.
        val thread = Thread { error = runCatching { link(edge(false), elsewhere) }.exceptionOrNull() }
        thread.start()
        thread.join()
        assertTrue(error is IllegalStateException)
        // Refused links leave consumerLinked false on both edges.
        assertFalse(closed.consumerLinked || elsewhere.consumerLinked)
    }

    @Test
    fun outputLacksCameraWithoutTransformAndFailureIsLogged()
    {
        val plain = edge(false)
        link(edge(false), plain)
        plain.settableSurface.surfaceFuture().set(Surface(SurfaceTexture(0)))
        val failing = edge(false)
        link(edge(true), failing)
        val cause = RuntimeException("no surface")
        // A failed surface future gives no Output; instead, the error is logged under
        // SurfaceProcessorNode with the same cause.
        failing.settableSurface.surfaceFuture().setException(cause)
        idle()
        // Only the plain edge's Output arrives, and because its input edge has no camera
        // transform, its spec has no camera.
        assertNull(outputs.single().spec.camera)
        val log = ShadowLog.getLogsForTag("SurfaceProcessorNode").single { it.type == Log.ERROR }
        assertSame(cause, log.throwable)
    }

    @Test
    fun completerGetsSourceValue()
    {
        val source = SettableFuture.create<String>()
        val completion = Completion()
        // Kind 0 with onSuccess(null) starts following the source, so the completer stays pending
        // until the source has a value.
        Dispatcher(source, completion.completer, "Open", 0).onSuccess(null)
        assertFalse(completion.future.isDone)
        source.set("value")
        assertEquals("value", completion.future.get())
    }

    @Test
    fun failuresCancellationsAndPropagation()
    {
        val completion = Completion()
        val callback = Dispatcher(SettableFuture.create<String>(), completion.completer, "Open", 0)
        val cancelled = CancellationException()
        // A CancellationException passed to onFailure becomes an OperationCancelledException whose
        // message is the label plus "cancelled." and whose cause is the original.
        callback.onFailure(cancelled)
        val error = assertThrows(ExecutionException::class.java) { completion.future.get() }.cause!!
        assertTrue(error is OperationCancelledException)
        assertEquals("Open cancelled.", error.message)
        assertSame(cancelled, error.cause)
        // The completer has already taken a result.
        assertThrows(IllegalStateException::class.java) { callback.onFailure(CancellationException()) }

        val other = Completion()
        Dispatcher(SettableFuture.create<String>(), other.completer, "Open", 0).onFailure(RuntimeException())
        // Any other failure completes the future with null instead of an error.
        assertNull(other.future.get())

        // The source's failure and cancellation reach the completer; cancelling the completer's future cancels the source.
        val futures = List(3) { SettableFuture.create<String>() }
        val completions = List(3) { Completion() }
        for (i in 0..2) {
            // Each callback is started with onSuccess(null) so that it follows its own source.
            Dispatcher(futures[i], completions[i].completer, "Open", 0).onSuccess(null)
        }
        val failure = RuntimeException()
        futures[0].setException(failure)
        // The source's error reaches the completer's future as the cause of the
        // ExecutionException, and it is the same object.
        assertSame(failure, assertThrows(ExecutionException::class.java) { completions[0].future.get() }.cause)
        futures[1].cancel(false)
        assertTrue(completions[1].future.isCancelled)
        completions[2].future.cancel(false)
        assertTrue(futures[2].isCancelled)
    }

    // A completer and the future it completes.
    private class Completion
    {
        // Set inside the getFuture callback, which runs while future below is being built.
        lateinit var completer : CallbackToFutureAdapter.Completer<Any?>

        // The returned string only tags the future for debugging.
        val future : ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture { completer = it; "test" }
    }
}

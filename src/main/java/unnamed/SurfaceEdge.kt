/*
 * Tracks one edge's stream spec, whether a consumer was linked, and a closed flag. checkNotClosed
 * turns that flag into a failed state check with a fixed message.
 */
package unnamed

import android.util.Size
import android.view.Surface
import com.google.common.util.concurrent.SettableFuture

// An edge between two nodes of a camera pipeline. Its provider hands in the Surface through
// settableSurface's future.
class SurfaceEdge(@JvmField val streamSpec : StreamSpec, @JvmField val hasCameraTransform : Boolean)
{
    @JvmField
    var consumerLinked : Boolean = false

    /**
     * Made once per edge; completing its future is what hands a Surface to the consumer.
     */
    @JvmField
    val settableSurface = SettableSurface()

    private var closed = false

    fun close()
    {
        // Closing only sets the flag and leaves the surface future as it is.
        closed = true
    }

    fun checkNotClosed()
    {
        Checks.checkState("Edge is already closed.", !closed)
    }

    class StreamSpec(@JvmField val resolution : Size)

    class SettableSurface
    {
        private val future = SettableFuture.create<Surface>()

        fun surfaceFuture() : SettableFuture<Surface>
        {
            return future
        }
    }
}

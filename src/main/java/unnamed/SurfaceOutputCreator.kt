/*
 * Acts as an AsyncFunction chained onto a surface future. When the Surface arrives, apply wraps it
 * with the format and output spec into the Output that the consumer receives.
 */
package unnamed

import android.view.Surface
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

// Turns the Surface provided for an edge into the output its consumer receives.
class SurfaceOutputCreator(private val edge : SurfaceEdge, private val settableSurface : SurfaceEdge.SettableSurface,
        private val format : Int, private val spec : SurfaceOutputSpec, private val transform : FloatArray?)
        : AsyncFunction<Surface, SurfaceOutputCreator.Output>
{
    override fun apply(surface : Surface) : ListenableFuture<Output>
    {
        // Completes at once, because the only waiting is for the Surface itself.
        return Futures.immediateFuture(Output(surface, format, spec))
    }

    class Output(@JvmField val surface : Surface, @JvmField val format : Int, @JvmField val spec : SurfaceOutputSpec)
}

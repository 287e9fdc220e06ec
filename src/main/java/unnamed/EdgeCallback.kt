/*
 * Receives the outcome of creating an edge's output surface. On success it casts the node's first
 * element to FrameProcessor and passes the output to it; on failure it logs the error with the
 * edge.
 */
package unnamed

import com.google.common.util.concurrent.FutureCallback

// Hands an edge's output to the node's processor once it is made.
class EdgeCallback(private val node : Dispatcher, private val edge : SurfaceEdge, private val kind : Int,
        private val released : Boolean) : FutureCallback<SurfaceOutputCreator.Output>
{
    override fun onSuccess(output : SurfaceOutputCreator.Output)
    {
        (node.first as FrameProcessor).onOutputSurface(output)
    }

    override fun onFailure(error : Throwable)
    {
        CameraLog.error("SurfaceProcessorNode", "Failed to create the output surface for $edge", error)
    }
}

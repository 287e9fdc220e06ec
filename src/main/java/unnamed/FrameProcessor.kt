/*
 * Implemented by the processor that EdgeCallback casts a node's first element to.
 */
package unnamed

// The caller's processor, told of each new output surface.
interface FrameProcessor
{
    fun onOutputSurface(output : SurfaceOutputCreator.Output)
}

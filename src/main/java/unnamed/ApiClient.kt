/*
 * Wraps a PlayServicesHost made from the context. doRead runs a call function against the host and
 * returns an ApiTask that is already complete, while location update requests go straight to the
 * host.
 */
package unnamed

import android.content.Context

// A Play services client: the fused location client or the settings client.
class ApiClient(context : Context)
{
    private val host = PlayServicesHost(context)

    // Runs the call against Play services; the task completes with its answer or its failure.
    fun doRead(flag : Int, call : ApiCallBuilder) : ApiTask
    {
        val task = ApiTask()
        try {
            // The call runs synchronously on the caller's thread; a missing call function throws
            // NullPointerException here, and that lands in the task as its failure.
            task.setResult(call.call!!.invoke(host))
        } catch (e : Exception) {
            task.setException(e)
        }
        return task
    }

    fun requestLocationUpdates(request : FusedRequest, callback : FusedLocationCallback)
    {
        host.requestUpdates(request, callback)
    }

    fun removeLocationUpdates(callback : FusedLocationCallback)
    {
        host.removeUpdates(callback)
    }
}

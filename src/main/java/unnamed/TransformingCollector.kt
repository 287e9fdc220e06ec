/*
 * Wraps a FlowCollector so each emitted value first runs through a suspending step, with one state
 * object shared across all values.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Passes each value through the step and emits what it yields downstream.
class TransformingCollector(private val downstream : FlowCollector<Any?>, private val step : TransformStep,
        private val state : TransformState) : FlowCollector<Any?>
{
    override suspend fun emit(value : Any?)
    {
        downstream.emit(step.apply(value, state))
    }
}

package unnamed

// Passes each value through the step and emits what it yields downstream.
class TransformingCollector(private val downstream : ValueCollector, private val step : TransformStep,
        private val state : TransformState) : ValueCollector
{
    override suspend fun emit(value : Any?)
    {
        downstream.emit(step.apply(value, state))
    }
}

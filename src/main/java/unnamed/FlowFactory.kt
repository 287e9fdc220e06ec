package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

object FlowFactory
{
    @JvmStatic
    fun sharedFlow(replay : Int) : MutableSharedFlow<Any?>
    {
        return MutableSharedFlow(replay)
    }

    @JvmStatic
    fun stateFlow(initial : Any?) : MutableStateFlow<Any?>
    {
        return MutableStateFlow(initial)
    }
}

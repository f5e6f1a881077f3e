package mvvm

import app.launch.LaunchEffect
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The launch screen's view model: setting [destination] sends the launch effect that opens that
 * screen.
 */
interface ViewModelMarker : EffectSource {
    val destination: Destination get() = Destination(effectFlow)

    class Destination(private val effects: MutableSharedFlow<Any>) {
        var value: LaunchEffect?
            get() = effects.replayCache.lastOrNull() as LaunchEffect?
            set(value) {
                if (value != null) effects.tryEmit(value)
            }
    }
}

package mvvm

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A view model whose one-off effects, such as navigation or an error message, go out through
 * [effectFlow] to the screen's effect handler.
 */
interface EffectSource {
    val effectFlow: MutableSharedFlow<Any>
}

package mvvm

import kotlinx.coroutines.flow.Flow

/**
 * Handles the one-off effects of a screen's view model, such as navigation or an error message.
 */
interface EffectViewModel<Source, Effect> : effects.EffectViewModel {
    val effects: Flow<Effect>
}

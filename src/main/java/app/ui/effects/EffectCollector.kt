package app.ui.effects

import mvvm.EffectSource
import mvvm.EffectViewModel

/**
 * Takes the effects of [viewModel] and hands each to [handle].
 */
abstract class EffectCollector(viewModel: EffectSource) : EffectViewModel<EffectSource, Any> {
    override val effects = viewModel.effectFlow

    abstract fun handle(effect: Any?)

    override fun handleEffect(effect: Any?) = handle(effect)
}

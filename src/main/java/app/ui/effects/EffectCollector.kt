package app.ui.effects

import mvvm.CacheOwner
import mvvm.EffectViewModel

/**
 * Takes the effects of [viewModel] and hands each to [handle].
 */
abstract class EffectCollector(viewModel: CacheOwner) : EffectViewModel<CacheOwner, Any> {
    override val effects = viewModel.cache

    abstract fun handle(effect: Any?)

    override fun handleEffect(effect: Any?) = handle(effect)
}

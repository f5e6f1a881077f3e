package app.settings

import app.base.BaseViewModel
import core.EmptyState
import mvvm.EffectSource
import mvvm.ViewModelMarker
import app.preferences.AppPreferences
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Starts from EmptyState; the effect flow is created once, when the view model is constructed.
 */
class SplashViewModel(val appPreferences: AppPreferences) : BaseViewModel<EmptyState>(EmptyState), ViewModelMarker, EffectSource {
    override val effectFlow = MutableSharedFlow<Any>(replay = 1)
}

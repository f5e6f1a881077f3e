package app.onboarding

import app.base.BaseViewModel
import app.resources.ResourceProvider
import app.screens.ScreenInsetsBinder
import app.setup.OnboardingPage
import app.setup.OnboardingState
import app.setup.SetupEffect
import kotlinx.coroutines.flow.MutableSharedFlow
import mvvm.EffectSource

/**
 * The status bar height that the onboarding pages leave free.
 */
data class Inset(val top: Int)

/**
 * Holds the pages a pager shows.
 */
interface PageNavigator {
    val pages: List<OnboardingPage>
}

/**
 * The onboarding: its pages come from resources; an inset moves them below the status bar, and a
 * setup effect goes to the screen.
 */
class OnboardingViewModel(val resources: ResourceProvider) :
    BaseViewModel<OnboardingState>(OnboardingState(emptyList())), EffectSource, PageNavigator {
    override val effectFlow = MutableSharedFlow<Any>(extraBufferCapacity = 1)

    override val pages: List<OnboardingPage> get() = state.items

    init {
        updateState { ScreenInsetsBinder(this@OnboardingViewModel, 11)(this) as OnboardingState }
    }

    fun onEvent(event: Any) {
        when (event) {
            is Inset -> updateState { copy(items = items.map { it.copy(topInset = event.top) }) }
            is SetupEffect -> effectFlow.tryEmit(event)
            else -> throw IllegalArgumentException("Unknown onboarding event $event")
        }
    }
}

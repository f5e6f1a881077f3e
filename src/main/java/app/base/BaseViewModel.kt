package app.base

import androidx.lifecycle.ViewModel
import app.profile.UiStateStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * A screen's view model: [state] is the current state, [stateFlow] follows it, and [updateState]
 * replaces it with what the reducer builds from it.
 */
abstract class BaseViewModel<S : Any>(initialState: S) : ViewModel(), UiStateStore {
    private val mutableState = MutableStateFlow(initialState)

    override val stateFlow: StateFlow<S> = mutableState

    val state: S get() = mutableState.value

    /**
     * The store the screen's jobs update; the view model keeps its own state.
     */
    val uiStateStore: BaseViewModel<S> get() = this

    fun currentState(): S = state

    fun updateState(reducer: S.() -> S) {
        mutableState.update(reducer)
    }
}

/**
 * A view model that also sends one-off [events] to its screen.
 */
abstract class EventViewModel<S : Any, E>(initialState: S) : BaseViewModel<S>(initialState) {
    abstract val events: MutableSharedFlow<E>
}

package app.profile

import kotlinx.coroutines.flow.StateFlow

/**
 * Holds a screen's state for its view to follow.
 */
interface UiStateStore {
    val stateFlow: StateFlow<Any>
}

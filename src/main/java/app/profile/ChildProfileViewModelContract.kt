package app.profile

import app.profilestate.ProfileUiEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * What the profile tab shows and reports.
 */
interface ChildProfileViewModelContract : UiStateStore {
    val events: MutableSharedFlow<ProfileUiEvent>

    fun onDisconnectClick()
}

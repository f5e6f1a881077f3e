package app.state

import app.profile.UiStateStore

/**
 * The chores tab's state with what its strip reports.
 */
interface StateHolder : UiStateStore {
    fun onStripScrolled(firstVisible: Int)

    fun onTodayClick()
}

package app.state

import app.profile.UiStateStore

/**
 * The chores tab's state with what its strip reports.
 */
interface StateHolder : UiStateStore {
    /**
     * The strip shows the days before [offset].
     */
    fun onStripScrolled(offset: Int)

    fun onTodayClick()
}

package app.chores

import android.view.View

/**
 * What a chore row reports: the chore tapped and its view.
 */
interface ChoreListView {
    fun onChoreSelect(chore: Any, view: View)
}

/**
 * What a day of the strip reports.
 */
interface DateSelectionListener<T> {
    fun onDateSelected(data: T)
}

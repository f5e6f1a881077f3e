/*
 * Base list holder that forwards clicks on its item view, together with the current chore, to the
 * view model.
 */
package app.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chores.ChoreListView
abstract class BaseViewHolder(
    view: View,
    viewModel: ChoreListView
) : RecyclerView.ViewHolder(view), ChoreViewHolder {

    open var chore: Any? = null
        set(value) {
            field = value
        }

    init {
        // Clicks do nothing while chore is null.
        view.setOnClick { viewModel.onChoreSelect(chore ?: return@setOnClick, it) }
    }

}

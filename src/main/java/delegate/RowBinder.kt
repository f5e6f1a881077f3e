package delegate

import adapter.DelegateAdapter
import adapter.ItemViewHolder
import app.goals.ChildGoalItem
import app.goals.GoalItemStatus
import app.childselect.ChildItem
import app.chorerows.ChoreRowHolder
import app.profilerows.DayRowHolder
import app.setup.OnboardingPage
import app.steps.StepHolder
import chores.ChoreUiItem
import chores.DayItem
import com.syvivex.app.databinding.ChildRowBinding
import com.syvivex.app.databinding.GoalRowBinding

/**
 * Shows an item in its row; [kind] is the row type: 0 the loading row, 1 a child, 2 a chore, 3 a
 * day of the strip, 4 a goal, 5 an onboarding page.
 */
class RowBinder(private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(holder: Any?, item: Any?): Any? = when (kind) {
        // The loading row shows only its spinner.
        0 -> Unit
        1 -> {
            val row = holder as ItemViewHolder
            row.item = item
            (row.binding as ChildRowBinding).name.text = (item as ChildItem).name
            row.itemView.isActivated = (row.bindingAdapter as DelegateAdapter).isInSelectionMode
        }
        2 -> (holder as ChoreRowHolder).bind(item as ChoreUiItem)
        3 -> (holder as DayRowHolder).bind(item as DayItem)
        4 -> {
            val row = holder as ItemViewHolder
            val goal = item as ChildGoalItem
            row.item = goal
            val binding = row.binding as GoalRowBinding
            binding.title.text = goal.title
            binding.price.text = goal.price.toString()
            row.itemView.isActivated = goal.selected
            row.itemView.alpha = if (goal.status == GoalItemStatus.COMPLETED || goal.status == GoalItemStatus.COMPLETED_SELECTED) 0.5f else 1f
        }
        5 -> (holder as StepHolder).bind(item as OnboardingPage)
        else -> throw AssertionError(kind)
    }
}

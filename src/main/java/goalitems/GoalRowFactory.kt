package goalitems

import adapter.ItemViewHolder
import android.view.ViewGroup
import app.goals.ChildGoalItem
import app.goals.GoalItemClickListener
import com.syvivex.app.databinding.GoalRowBinding
import inflation.BindingInflater
import utils.setOnClickAction

/**
 * Makes a row that reports its item to [viewModel]; [kind] 0 is a goal of the goals list.
 */
class GoalRowFactory(private val viewModel: GoalItemClickListener, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(parent: Any?): Any? = when (kind) {
        0 -> {
            val binding = BindingInflater.inflate(parent as ViewGroup, GoalRowBinding::inflate)
            ItemViewHolder(binding.root, binding).apply {
                itemView.setOnClickAction { viewModel.onItemClick(item as ChildGoalItem) }
            }
        }
        else -> throw AssertionError(kind)
    }
}

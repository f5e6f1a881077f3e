package selection

import adapter.DelegateAdapter
import adapter.ItemViewHolder
import android.view.ViewGroup
import app.childselect.ChildItem
import app.childselect.ChildSelectViewModel
import com.syvivex.app.databinding.ChildRowBinding
import inflation.BindingInflater
import utils.setOnClickAction

/**
 * Makes the row of a child; [kind] 0 is the child selection list, whose rows pick a child while
 * the list is in selection mode.
 */
class ChildRowFactory(private val callback: ChildSelectViewModel, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(parent: Any?): Any? = when (kind) {
        0 -> {
            val binding = BindingInflater.inflate(parent as ViewGroup, ChildRowBinding::inflate)
            ItemViewHolder(binding.root, binding).apply {
                itemView.setOnClickAction {
                    if ((bindingAdapter as DelegateAdapter).isInSelectionMode) callback.onChildSelected(item as ChildItem)
                }
            }
        }
        else -> throw AssertionError(kind)
    }
}

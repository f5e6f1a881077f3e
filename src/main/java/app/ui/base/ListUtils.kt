/*
 * List and view helpers. submitItems hands a list to the adapter, and ViewBindings sets the goals
 * screen's starting visibilities and a header's visibility.
 */
package app.ui.base

import adapter.DelegateAdapter
import android.view.View
import com.syvivex.app.databinding.FragmentGoalsBinding

object ListUtils {
    fun submitItems(adapter: DelegateAdapter, items: List<Any>) = adapter.submitList(items)
}

object ViewBindings {
    /**
     * The goals list starts out loading.
     */
    fun applyBindings(binding: FragmentGoalsBinding) {
        binding.loadingView.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
    }

    fun bindHeader(header: View, visible: Boolean) {
        // A hidden header is GONE, so it takes no space.
        header.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

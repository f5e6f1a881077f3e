package app.screens

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.goals.GoalsListListener
import app.goals.LoadingItem

/**
 * Asks for the next page of goals when the loading row at the end of the list comes into view,
 * once for each length of the list.
 */
class GoalsScrollListener(private val holder: GoalsViewHolder, private val viewModel: GoalsListListener) :
    RecyclerView.OnScrollListener() {
    private var askedAtCount = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val items = holder.adapter.items
        val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (last == items.lastIndex && items.lastOrNull() == LoadingItem && askedAtCount != items.size) {
            askedAtCount = items.size
            viewModel.loadNextPage()
        }
    }
}

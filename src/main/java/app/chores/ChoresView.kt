/*
 * Draws the chores tab from each ChoreListState: the days go to the strip's adapter, the selected
 * day's chores to the list's adapter, and the label, counts, error, loading and today button are
 * set straight from the state. Strip scrolls and today taps go back to actions. The first time the
 * days list is long enough, the strip jumps so that today is the last day shown.
 */
package app.chores

import adapter.DelegateAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.StateHolder
import app.ui.base.ViewModelHolder
import chores.ChoreFilterType
import chores.ChoreListState
import com.syvivex.app.R
import com.syvivex.app.databinding.FragmentChoresBinding
import com.syvivex.core.recycler.layout_manager.MaxItemCountHorizontalLayoutManager
import utils.setOnClickAction

/**
 * The chores tab: the day strip, the selected day's label, counts and chores.
 */
class ChoresView(
    private val binding: FragmentChoresBinding,
    private val choreAdapter: DelegateAdapter,
    private val dateAdapter: DelegateAdapter,
    private val actions: StateHolder,
) : ViewModelHolder<ChoreListState, Any>(actions) {
    private val stripLayout = MaxItemCountHorizontalLayoutManager(RecyclerView.HORIZONTAL).apply { scrollEnabled = true }
    /**
     * Makes the automatic jump to today happen only once; later lists leave the strip where the
     * user scrolled it.
     */
    private var shownToday = false

    init {
        binding.choreList.layoutManager = LinearLayoutManager(binding.root.context)
        binding.choreList.adapter = choreAdapter
        binding.dayList.layoutManager = stripLayout
        binding.dayList.adapter = dateAdapter
        binding.dayList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only horizontal movement is reported. The value is how many days are shown up to
                // and including the last visible one, e.g. last visible position 9 sends 10.
                if (dx != 0) actions.onStripScrolled(stripLayout.findLastVisibleItemPosition() + 1)
            }
        })
        binding.todayButton.setOnClickAction {
            actions.onTodayClick()
            showToday()
        }
    }

    override fun bind(value: Any) {
        val state = value as ChoreListState
        stripLayout.maxItemCount = state.visibleDayCount
        // The callback runs after the new days are applied. A size above TODAY means position 7
        // exists, so the strip can scroll to it.
        dateAdapter.submitList(state.days) {
            if (!shownToday && it.size > TODAY) {
                shownToday = true
                showToday()
            }
        }
        // With no selected day the chore list is empty and all three counts show 0.
        val day = state.days.firstOrNull { it.selected }
        choreAdapter.submitList(day?.items?.chores.orEmpty())
        binding.dayLabel.text = state.selectedDayLabel
        val context = binding.root.context
        val count = day?.choreCount
        binding.todoCount.text = context.getString(R.string.chores_todo, count?.todo ?: 0)
        binding.reviewCount.text = context.getString(R.string.chores_review, count?.review ?: 0)
        binding.doneCount.text = context.getString(R.string.chores_done, count?.done ?: 0)
        binding.errorView.visibility = if (state.showError) View.VISIBLE else View.GONE
        binding.loadingView.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        // The today button is shown only while a filter other than NONE is set.
        binding.todayButton.visibility = if (state.filter != ChoreFilterType.NONE) View.VISIBLE else View.GONE
    }

    /**
     * Scrolls the strip so that today is its last day shown.
     */
    private fun showToday() {
        // With maxItemCount 5 the first position is 3, so days 3 to 7 are shown and today is the
        // last of them. With 10 the result is clamped to 0.
        stripLayout.scrollToPositionWithOffset(maxOf(TODAY + 1 - stripLayout.maxItemCount, 0), 0)
    }

    private companion object {
        /**
         * The strip starts a week before today.
         */
        const val TODAY = 7
    }
}

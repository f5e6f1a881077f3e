/*
 * Binds one of two screens, and which one depends on the constructor that ran: a child-selection
 * activity or a goals fragment. Each constructor sets kind and reuses the subject and content
 * fields for different objects. bind() switches on kind to cast those fields and the incoming
 * state back to the right types. The goals form shows a loading view, an empty view or the list.
 * For a loaded list it drives a progress bar and an animation state from the selected goal and the
 * balance. resetProgress clears both whenever no goal is shown.
 */
package app.screens

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.DelegateAdapter
import app.goals.GoalsListListener
import app.goals.ChildGoalItem
import app.goals.GoalItemStatus
import app.goals.GoalsContent
import app.goals.GoalsPageState
import app.childselect.ChildSelectState
import app.childselect.ChildSelectViewModel
import com.syvivex.app.databinding.ActivityChildSelectBinding
import com.syvivex.app.databinding.FragmentGoalsBinding
import app.ui.base.ListUtils
import app.ui.base.ViewBindings
import app.ui.base.ViewModelHolder
import app.ui.base.setOnClick

class GoalsViewHolder : ViewModelHolder<Any, Any> {

    /**
     * Set to 0 by the child-select constructor and 1 by the goals constructor, and bind() reads it
     * to choose its casts.
     */
    val kind: Int
    val adapter: DelegateAdapter
    val subject: Any // view model in the first form, list binding in the second
    val content: Any // binding in the first form, layout manager in the second

    constructor(
        adapter: DelegateAdapter,
        viewModel: ChildSelectViewModel,
        actionsVisible: Boolean,
        binding: ActivityChildSelectBinding
    ) : super(viewModel) {
        this.kind = 0
        this.adapter = adapter
        this.subject = viewModel
        this.content = binding

        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null

        // Start puts the adapter into selection mode before telling the view model. Stop only
        // tells the view model and leaves selection mode on.
        binding.startButton.setOnClick {
            adapter.isInSelectionMode = true
            viewModel.setStarted(true)
        }
        binding.resetButton.visibility = if (actionsVisible) View.VISIBLE else View.GONE
        binding.resetButton.setOnClick { viewModel.reset() }
        binding.stopButton.setOnClick { viewModel.setStarted(false) }
    }

    constructor(
        binding: FragmentGoalsBinding,
        adapter: DelegateAdapter,
        viewModel: GoalsListListener
    ) : super(viewModel) {
        this.kind = 1
        this.subject = binding
        this.adapter = adapter

        ViewBindings.applyBindings(binding)
        this.content = LinearLayoutManager(binding.root.context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = content as RecyclerView.LayoutManager
        binding.recyclerView.itemAnimator = null
        binding.refreshLayout.setOnRefreshListener { viewModel.setRefreshing(true) }
        binding.recyclerView.addOnScrollListener(GoalsScrollListener(this, viewModel))
    }

    override fun bind(value: Any) {
        when (kind) {
            0 -> {
                // The value must match kind: ChildSelectState for 0 and GoalsPageState otherwise, or the
                // cast throws ClassCastException.
                val state = value as ChildSelectState
                // In this form the binding is kept in content, not subject.
                val binding = content as ActivityChildSelectBinding
                ViewBindings.bindHeader(binding.headerView, state.header)
                val items = state.items
                ListUtils.submitItems(adapter, items)
                binding.listTitle.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
                binding.stopButton.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
                binding.loadingView.visibility = if (state.loading) View.VISIBLE else View.GONE
            }
            else -> {
                val state = value as GoalsPageState
                // In the goals form the binding is kept in subject, and content holds the layout
                // manager.
                val binding = subject as FragmentGoalsBinding
                ViewBindings.bindHeader(binding.headerView, state.statusVisible)
                binding.titleText.setText(state.statusText)
                // The balance is both the displayed count and the bar's progress toward the goal.
                val count = state.balance
                binding.countText.setText(count.toString())
                binding.icon.setImageResource(state.currencyIcon)
                binding.refreshLayout.isRefreshing = state.isLoading
                val goals = state.content
                val list = binding.recyclerView
                val empty = binding.emptyView
                val loading = binding.loadingView
                // Empty shows the loading view. An Active list with no items shows the empty view.
                // Any other content value leaves visibility unchanged.
                if (goals == GoalsContent.Empty) {
                    resetProgress()
                    loading.visibility = View.VISIBLE
                    empty.visibility = View.GONE
                    list.visibility = View.GONE
                } else if (goals is GoalsContent.Active) {
                    val items = goals.items
                    if (items.isEmpty()) {
                        resetProgress()
                        empty.visibility = View.VISIBLE
                        loading.visibility = View.GONE
                        list.visibility = View.GONE
                    } else {
                        empty.visibility = View.GONE
                        loading.visibility = View.GONE
                        list.visibility = View.VISIBLE
                        ListUtils.submitItems(adapter, items)
                        // first throws NoSuchElementException unless a non-empty loaded list holds
                        // a selected ChildGoalItem.
                        val goal = items.first { it is ChildGoalItem && it.selected } as ChildGoalItem
                        val progressBar = binding.progressBar
                        val target = goal.price
                        // For example, price 500 and balance 120 give max 500 and progress 120,
                        // but a completed goal fills the bar to 500 whatever the balance.
                        progressBar.max = target
                        val status = goal.status
                        val completed = status == GoalItemStatus.COMPLETED || status == GoalItemStatus.COMPLETED_SELECTED
                        progressBar.progress = if (completed) target else count
                        binding.goalText.visibility = View.VISIBLE
                        binding.goalText.setText(goal.title)
                        // 1 = nothing done yet, 2 = in progress, 3 = target reached or goal completed
                        val emotion = if (completed || count >= target) 3.0f else if (count == 0) 1.0f else 2.0f
                        binding.animationView.setNumberState("State Machine 1", "Emotions", emotion)
                    }
                }
            }
        }
    }

    /**
     * Casts subject, so this works only in the goals form. In the other form subject is the view
     * model and the cast throws.
     */
    fun resetProgress() {
        val binding = subject as FragmentGoalsBinding
        // Leaves the bar empty and sets 4.0, a state bind() never uses for a shown goal.
        binding.progressBar.max = 1000
        binding.progressBar.progress = 0
        binding.goalText.visibility = View.GONE
        binding.animationView.setNumberState("State Machine 1", "Emotions", 4.0f)
    }

}

/*
 * Runs the goals tab. On creation it shows the cached goals and the cached profile's balance, then
 * loads a fresh page and starts collecting chore events. A chore status change reloads the
 * balance. Tapping a goal moves the selection and may send a GoalAffordableEvent. A pull to
 * refresh or reaching the end of the list starts another load that keeps the selected goal. All
 * changes go through updateState, so each one builds on the latest state.
 */
package app.goals

import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.resources.ResourceProvider
import app.child.ChoreSocketHandler
import app.child.toPageResult
import com.syvivex.app.R
import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_profile.ChildCurrency
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.logError
import kotlinx.coroutines.flow.SharedFlow

class GoalsViewModel(
    val goalsInteractor: GoalsInteractor,
    val childWebSocketHandler: ChoreSocketHandler,
    private val resourceProvider: ResourceProvider,
) : BaseViewModel<GoalsPageState>(
    initialState = GoalsPageState(
        balance = 0,
        currencyIcon = R.drawable.ic_coins,
        statusText = "",
        statusVisible = false,
        content = GoalsContent.Empty,
        isLoading = false,
    )
), GoalsEventSource, GoalItemClickListener, GoalsListListener {

    /**
     * The one buffer slot lets tryEmit pass an event to a collector without suspending; with no
     * collector the event is dropped.
     */
    private val eventFlow = MutableSharedFlow<GoalAffordableEvent?>(extraBufferCapacity = 1)

    init {
        // Cached data is shown first, so the tab is filled before any network call ends.
        val cachedPage = goalsInteractor.goalsRepository.cachedPage()
        // Nothing is selected at start, so the status line stays empty until a tap.
        val pageItems = GoalsInteractor.toPageItems(
            cachedPage?.toPageResult() ?: GoalsPage(emptyList(), false),
            selectedId = null
        )
        val cachedProfile = goalsInteractor.profileRepository.cachedProfile()
        val balanceAndCurrency = if (cachedProfile != null) {
            cachedProfile.balance.amount to cachedProfile.currency
        } else {
            // With no cached profile, a zero balance in coins is shown until the load ends.
            0 to ChildCurrency.COIN
        }
        updateState(
            PageStateUpdater(
                currency = balanceAndCurrency.second,
                pageItems = pageItems,
                viewModel = this,
                balance = balanceAndCurrency.first
            )
        )

        // Load errors end the loading state through handleError.
        viewModelScope.launchCatching(
            block = { LoadPageCoroutine(this@GoalsViewModel, null).run() },
            onError = { handleError(it) }
        )

        // Errors from the collector are dropped, so a failing event stream leaves the tab's state
        // as it is.
        viewModelScope.launchCatching(
            block = { GoalsCollector(this@GoalsViewModel).run() },
            onError = { }
        )
    }

    suspend fun handleChoreUpdate(event: ChildChoreEvent.ChoreUpdateEvent) {
        when (event.eventStatus) {
            // Only these four statuses reload the balance; any other event changes nothing.
            ChildChoreStatus.PENDING, ChildChoreStatus.REFUSED, ChildChoreStatus.DONE, ChildChoreStatus.REJECTED -> {
                try {
                    val balance = goalsInteractor.loadBalance(true).first
                    updateState {
                        // With Empty content the list is empty, so the status text becomes "".
                        copy(balance = balance, statusText = buildStatusText(balance, (content as? GoalsContent.Active)?.items.orEmpty()))
                    }
                } catch (error: Throwable) {
                    // Only a failure to reach the backend clears the cached profile; any other
                    // error is swallowed and the old balance stays.
                    if (error.toError() is ConnectionException) {
                        goalsInteractor.profileRepository.clearCache()
                    }
                }
            }

            else -> {}
        }
    }

    override val events: SharedFlow<GoalAffordableEvent?>
        get() = eventFlow

    override fun onItemClick(data: ChildGoalItem) {
        val content = state.content
        // A tap is only possible on a shown list, so other content throws
        // IllegalArgumentException.
        require(content is GoalsContent.Active)
        // The tapped goal becomes selected and the previous one is deselected, each keeping its
        // completed or default kind. E.g. A is DEFAULT_SELECTED and B is tapped: A becomes DEFAULT
        // and B becomes DEFAULT_SELECTED.
        val updatedItems = content.items.map { pageItem: ListItem ->
            if (pageItem !is ChildGoalItem) {
                pageItem
            } else if (pageItem.id == data.id) {
                pageItem.copyWith(
                    isSelected = true,
                    status = when (pageItem.status) {
                        GoalItemStatus.DEFAULT, GoalItemStatus.DEFAULT_SELECTED -> GoalItemStatus.DEFAULT_SELECTED
                        GoalItemStatus.COMPLETED, GoalItemStatus.COMPLETED_SELECTED -> GoalItemStatus.COMPLETED_SELECTED
                    }
                )
            } else if (pageItem.selected) {
                pageItem.copyWith(
                    isSelected = false,
                    status = when (pageItem.status) {
                        GoalItemStatus.DEFAULT, GoalItemStatus.DEFAULT_SELECTED -> GoalItemStatus.DEFAULT
                        GoalItemStatus.COMPLETED, GoalItemStatus.COMPLETED_SELECTED -> GoalItemStatus.COMPLETED
                    }
                )
            } else {
                pageItem
            }
        }

        // data holds the status from before the tap, so only a newly selected, uncompleted goal
        // counts. E.g. balance 50 and price 40 emits; tapping it again (DEFAULT_SELECTED) does
        // not.
        if (state.balance >= data.price && data.status == GoalItemStatus.DEFAULT) {
            eventFlow.tryEmit(GoalAffordableEvent)
        }

        // The balance is read once, so the state and its status text use the same number.
        val currentBalance = state.balance
        updateState {
            copy(
                balance = currentBalance,
                statusText = buildStatusText(currentBalance, updatedItems),
                content = GoalsContent.Active(updatedItems)
            )
        }
    }

    /**
     * The first selected goal sets the text and no selection gives "". A completed goal passes its
     * price as both amounts; otherwise the balance is passed, e.g. balance 25 and price 40 give 25
     * and 40.
     */
    fun buildStatusText(balance: Int, list: List<ListItem>): String {
        val item = list.firstOrNull { (it is ChildGoalItem && it.selected) } as? ChildGoalItem
        if (item != null) {
            val isCompleted =
                item.status == GoalItemStatus.COMPLETED || item.status == GoalItemStatus.COMPLETED_SELECTED

            val shownAmount = if (isCompleted) item.price else balance
            return resourceProvider.getString(R.string.child_selected_goal_status, shownAmount, item.price)
        }
        return ""
    }

    /**
     * A failed load ends the loading state; the error is logged.
     */
    fun handleError(error: Throwable) {
        updateState { copy(isLoading = false) }
        error.logError()
    }

    /**
     * Null when the list is Empty or no goal is selected.
     */
    private fun selectedGoal(): ChildGoalItem? =
        (state.content as? GoalsContent.Active)?.items?.firstOrNull { it is ChildGoalItem && it.selected } as? ChildGoalItem

    /**
     * A pull to refresh reloads the balance and the goals, keeping the selected goal.
     */
    override fun setRefreshing(refreshing: Boolean) {
        updateState { copy(isLoading = refreshing) }
        // Only the start of a refresh loads; ending it only clears isLoading.
        if (refreshing) {
            viewModelScope.launchCatching(
                block = { LoadPageCoroutine(this@GoalsViewModel, selectedGoal()?.id).run() },
                onError = { handleError(it) }
            )
        }
    }

    /**
     * The end of the list loads the next page, keeping the selected goal and the balance.
     */
    override fun loadNextPage() {
        // The selection is read before launching, so the load keeps the goal selected when the end
        // was reached.
        val selected = selectedGoal()
        viewModelScope.launchCatching(
            block = {
                if (selected != null) SelectGoalCoroutine(this@GoalsViewModel, selected).run()
                else LoadPageCoroutine(this@GoalsViewModel, null).run()
            },
            onError = { handleError(it) }
        )
    }
}

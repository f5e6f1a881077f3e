package app.goals

import androidx.annotation.DrawableRes
import app.coroutines.launchSafely
import app.profile.UiStateStore
import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import com.syvivex.app.domain.dto.child_goal.ChildGoal
import effects.LoadingRowItem
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/**
 * The goals tab: the balance with its currency, the selected goal's status line and the list.
 */
data class GoalsPageState(
    val balance: Int,
    @DrawableRes val currencyIcon: Int,
    val statusText: String,
    val statusVisible: Boolean,
    val content: GoalsContent,
    val isLoading: Boolean,
)

sealed interface GoalsContent {
    object Empty : GoalsContent

    data class Active(val items: List<ListItem>) : GoalsContent
}

/**
 * A row of the goals list.
 */
interface ListItem

/**
 * The row shown at the end of the list while more goals can be loaded.
 */
object LoadingItem : ListItem, LoadingRowItem

data class ChildGoalItem(
    val id: Long,
    val title: String,
    val price: Int,
    val selected: Boolean,
    val status: GoalItemStatus,
) : ListItem {
    fun copyWith(isSelected: Boolean, status: GoalItemStatus) = copy(selected = isSelected, status = status)
}

enum class GoalItemStatus { DEFAULT, DEFAULT_SELECTED, COMPLETED, COMPLETED_SELECTED }

/**
 * One page of goals as the repository hands it out; [hasMore] while the backend holds more.
 */
data class GoalsPage(val goals: List<ChildGoal>, val hasMore: Boolean)

/**
 * The balance now pays for the goal just selected.
 */
object GoalAffordableEvent

/**
 * The goals tab's one-off events.
 */
interface GoalsEventSource {
    val events: SharedFlow<GoalAffordableEvent?>
}

/**
 * What a goal row reports.
 */
interface GoalItemClickListener {
    fun onItemClick(data: ChildGoalItem)
}

/**
 * What the goals list reports: a pull to refresh and reaching its end.
 */
interface GoalsListListener : UiStateStore {
    fun setRefreshing(refreshing: Boolean)

    fun loadNextPage()
}

/**
 * Passes each chore status change to the goals tab.
 */
class SocketEventCollector(private val viewModel: GoalsViewModel) : FlowCollector<ChildChoreEvent> {
    override suspend fun emit(value: ChildChoreEvent) {
        if (value is ChildChoreEvent.ChoreUpdateEvent) viewModel.handleChoreUpdate(value)
    }
}

/**
 * The device could not reach the backend.
 */
class ConnectionException(cause: Throwable) : IOException(cause)

/**
 * A failure to reach the backend becomes a [ConnectionException]; any other error stays as it is.
 */
fun Throwable.toError(): Throwable = if (this is IOException && this !is ConnectionException) ConnectionException(this) else this

fun CoroutineScope.launchCatching(block: suspend () -> Unit, onError: (Throwable) -> Unit): Job =
    launchSafely(this, block, onError)

package chores

import androidx.annotation.DrawableRes
import java.util.Date

/**
 * The chores tab: the day strip in [days] (one selected), the label of the selected day, where
 * the strip is scrolled to ([offset]) and which way from today it looks ([filter]).
 */
data class ChoreListState(
    val isLoading: Boolean,
    val offset: Int,
    val selectedDayLabel: String,
    val days: List<DayItem>,
    val filter: ChoreFilterType,
    val showError: Boolean,
    val visibleDayCount: Int = 6,
)

/**
 * A day of the strip with its chore counts and, once loaded, its chores.
 */
data class DayItem(
    val date: Date,
    val displayDayNumeric: Int,
    val displayDayName: String,
    val currentDay: Boolean,
    val selected: Boolean,
    val choreCount: ChoreCountUi,
    val type: ChoreFilter,
    val items: ChoresLoaded? = null,
)

data class ChoreCountUi(val todo: Int, val review: Int, val done: Int, val hasChores: Boolean)

/**
 * Whether the strip shows days before or after the week around today.
 */
enum class ChoreFilterType { NONE, FROM_PAST, FROM_FUTURE }

/**
 * The kind of every day item: each day filters the chores shown below the strip.
 */
object ChoreFilter

data class ChoresLoaded(val chores: List<ChoreListItem>)

/**
 * A row of a day's chore list.
 */
interface ChoreListItem

data class ChoreUiItem(
    val id: Long,
    val datetime: Date,
    val title: String,
    val cost: Int,
    @DrawableRes val currencyIcon: Int,
    val status: ChoreUiStatus,
    val secondaryColor: String?,
    val primaryColor: String?,
    val challenge: Boolean,
) : ChoreListItem

/**
 * A chore's state as the child sees it. The two *_FROM_* states are a chore the child has just
 * marked, while the parent has not answered yet; [print] is the word shown and the sort key.
 */
enum class ChoreUiStatus(val print: String) {
    DONE("done"),
    TODO("to do"),
    CANCELED("canceled"),
    ARCHIVE("archived"),
    REVIEW("in review"),
    REVIEW_FROM_TODO("sent for review"),
    TODO_FROM_REVIEW("back to do"),
}

/**
 * The backend refused a request of the chores tab.
 */
object ServiceErrorEvent

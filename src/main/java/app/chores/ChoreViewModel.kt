/*
 * Drives a chore screen built around a strip of days. It builds the strip from a calendar cursor,
 * keeps the selected day and its label in ChoreListState, and launches jobs that load a page of
 * chores or refresh counts over a range. Construction clears the first_launch preference, builds a
 * 31-day strip starting a week before today and starts observing chores. Socket chore events
 * reload the affected date, then highlight the result for the selected day.
 */
package app.chores

import android.view.View
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.child.ChoreSocketHandler
import app.child.ActionLambda
import app.coroutines.launchSafely
import chores.ChoreCountUi
import chores.ChoreFilter
import chores.ChoreFilterType
import chores.ChoreListState
import chores.DayItem
import dates.DateUtils
import dates.DateUtils.isSameDay
import mvvm.EffectSource
import app.preferences.AppPreferences
import app.resources.ResourceProvider
import app.state.StateHolder
import com.syvivex.app.R
import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import chores.ChoreUiItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChoreViewModel(
    val choresInteractor: ChoresInteractor,
    val choreSocketHandler: ChoreSocketHandler,
    private val resourceProvider: ResourceProvider,
    appPreferences: AppPreferences
) : BaseViewModel<ChoreListState>(
    ChoreListState(false, 0, "", emptyList(), ChoreFilterType.NONE, false)
), ChoreListView, DateSelectionListener<DayItem>, StateHolder, EffectSource {

    /**
     * Holds the current page load so that reloadFrom can cancel it before starting the next one;
     * other jobs are not tracked.
     */
    var weekJob: Job? = null
    /**
     * With no replay and one extra slot, an emission to slow collectors buffers one value; with no
     * collectors it is dropped.
     */
    override val effectFlow: MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = 1)
    /**
     * Cursor shared by updateWeek, buildDayList and onStripScrolled; after a build it points at
     * the day after the strip's last day.
     */
    val weekCalendar: Calendar = Calendar.getInstance()

    init {
        appPreferences.sharedPreferences.value
            .edit()
            .putBoolean("first_launch", false)
            .apply()
        updateWeek()
        launchSafely(viewModelScope, ObserveChoresJob(this)::invoke, ActionLambda(9))
    }

    suspend fun handleChoreUpdateEvent(
        event: ChildChoreEvent
    ) {
        // Throws NoSuchElementException if no day is selected, so this expects the strip to hold a
        // selected day, as buildDayList sets for today.
        val selectedDay = state.days.first { item ->
            item.selected
        }
        val dateToUse = selectedDay.date

        // Each branch yields the chores passed to the highlight below; an update event reloads its
        // own date, while created and updated events load for the selected day.
        val result = when (event) {
            is ChildChoreEvent.ChoreUpdateEvent -> {
                val updatedChore = choresInteractor.updateChoreStatus(
                    date = event.date,
                    choreId = event.id,
                    status = event.eventStatus
                )
                loadChoresFor(event.date, needsChoreCount = true)
                updatedChore
            }

            is ChildChoreEvent.DeleteChoreEvent -> {
                val pair = choresInteractor.removeChore(
                    choreId = event.choreId
                )
                // When removeChore returns no date, nothing is reloaded, but the second value is
                // still highlighted.
                pair.first?.let {
                    loadChoresFor(it, needsChoreCount = true)
                }
                pair.second
            }

            is ChildChoreEvent.ChoresCreatedEvent -> {
                val createdChores = event.task.chores
                // Throws IllegalArgumentException when the event carries no chore list.
                requireNotNull(createdChores)
                // Counts are refreshed over the short range only when at most one chore was
                // created; otherwise over 31 days.
                loadChoresFor(dateToUse, needsChoreCount = createdChores.size <= 1)
                choresInteractor.loadChoresCached(
                    dateToUse,
                    event.task
                )
            }

            is ChildChoreEvent.ChoresUpdatedEvent -> {
                choresInteractor.loadChoresUncached(
                    dateToUse,
                    event.task
                )
            }
        }

        dispatch(ChoreActions.HighlightTaskAction(selectedDate = dateToUse, chores = result))
    }

    override fun onDateSelected(
        data: DayItem
    ) {
        dispatch(ChoreActions.SetSelectedDayAction(selectedDayItem = data))
        reloadFrom(data.date)
    }

    fun buildDayList(): ArrayList<DayItem> {
        val todayCalendar = Calendar.getInstance()
        val todayMidnight = Date.from(
            LocalDateTime.ofInstant(Date().toInstant(), ZoneId.systemDefault())
                .with(LocalTime.MIN)
                .atZone(ZoneId.systemDefault())
                .toInstant()
        )
        todayCalendar.time = todayMidnight

        val dayFormat = SimpleDateFormat("EE", Locale.getDefault())
        val result = ArrayList<DayItem>()

        // Each pass stamps the cursor's day and moves it forward one day, so 31 items are built
        // and weekCalendar ends 31 days later; when the strip starts 7 days before today, item 7
        // is today.
        for (index in 0 until 31) {
            val date = weekCalendar.time
            val name = dayFormat.format(date)
            val dayOfMonth = weekCalendar.get(Calendar.DAY_OF_MONTH)

            // Only year, month and day are compared, so the time of day held by weekCalendar does
            // not matter.
            val isToday = todayCalendar.get(Calendar.YEAR) == weekCalendar.get(Calendar.YEAR) &&
                    todayCalendar.get(Calendar.MONTH) == weekCalendar.get(Calendar.MONTH) &&
                    todayCalendar.get(Calendar.DAY_OF_MONTH) == weekCalendar.get(Calendar.DAY_OF_MONTH)
            val day = DayItem(
                date = date,
                displayDayNumeric = dayOfMonth,
                displayDayName = name,
                currentDay = isToday,
                selected = isToday,
                choreCount = ChoreCountUi(0, 0, 0, false),
                type = ChoreFilter
            )

            result.add(day)
            weekCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        return result
    }

    fun formatDayLabel(date: Date): String {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date

        val today = Calendar.getInstance(Locale.getDefault())

        val isToday = isSameDay(calendar, today)
        if (isToday) {
            return resourceProvider.getString(R.string.Today)
        }

        // apply mutates today itself, so yesterday and tomorrow below are the same object; from
        // the 10th, -1 gives the 9th and +2 then gives the 11th.
        val yesterday = today.apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }

        val isYesterday = isSameDay(calendar, yesterday)

        if (isYesterday) {
            return resourceProvider.getString(R.string.Yesterday)
        }

        val tomorrow = today.apply {
            add(Calendar.DAY_OF_YEAR, 2)
        }

        val isTomorrow = isSameDay(calendar, tomorrow)
        if (isTomorrow) {
            return resourceProvider.getString(R.string.Tomorrow)
        }

        // Dates more than one day away fall back to day and short month, such as 5 Mar.
        return SimpleDateFormat("d MMM", Locale.getDefault()).format(date)
    }

    fun reloadFrom(date: Date) {
        // Only one page load runs at a time; a load still running for an earlier date is cancelled
        // first.
        weekJob?.cancel()
        weekJob = launchSafely(
            viewModelScope,
            LoadPageJob(this, date)::invoke,
            ChoreErrorHandler(this, 1)
        )
    }

    fun loadChoresFor(date: Date, needsChoreCount: Boolean) {
        launchSafely(viewModelScope, RefreshRangeJob(needsChoreCount, this, date)::invoke, ChoreErrorHandler(this, 2))
    }

    fun updateWeek() {
        val todayMidnight = Date.from(
            LocalDateTime.ofInstant(
                Date().toInstant(), ZoneId.systemDefault()
            )
                .with(LocalTime.MIN)
                .atZone(ZoneId.systemDefault())
                .toInstant()
        )

        // The day strip starts one week before today
        weekCalendar.time = todayMidnight
        weekCalendar.add(
            Calendar.DAY_OF_YEAR, -7
        )
        val stripStart = weekCalendar.time

        val days = buildDayList()

        updateState {
            // Shows 6 days at first; updateWeekState can widen this to 8.
            copy(days = days, selectedDayLabel = formatDayLabel(Date()), visibleDayCount = 6)
        }

        // Loads the page for today, then the chores from the strip's start without counts.
        reloadFrom(date = todayMidnight)
        loadChoresFor(date = stripStart, needsChoreCount = false)
    }

    fun updateWeekState(needsChoreCount: Boolean) {
        val selectedDayLabel = formatDayLabel(Date())

        // Position 7 in the strip is today
        val updatedDays = state.days.mapIndexed { index, day ->
            day.copy(selected = index == 7)
        }

        // Resets the filter as well; visibleDayCount becomes 8 only when counts are requested.
        updateState {
            copy(
                selectedDayLabel = selectedDayLabel,
                days = updatedDays,
                visibleDayCount = if (needsChoreCount) 8 else 6,
                filter = ChoreFilterType.NONE
            )
        }
    }

    /**
     * Tapping a chore marks it: a failed update puts its status back.
     */
    override fun onChoreSelect(chore: Any, view: View) {
        // The cast runs before launching, so a chore that is not a ChoreUiItem throws here in the
        // caller.
        launchSafely(viewModelScope, UpdateChoreStatusJob(chore as ChoreUiItem, this)::invoke, ChoreActions(0, this, chore))
    }

    /**
     * The strip now shows the days before [offset]; at its end another 31 days are added, with
     * their counts.
     */
    override fun onStripScrolled(offset: Int) {
        // Offsets inside the strip only update the selection through WeekSelectUpdater.
        if (offset >= state.days.size) {
            // The clone keeps the cursor's position, the first day after the current strip, from
            // before the strip is extended.
            val firstNewDay = weekCalendar.clone() as Calendar
            updateState(WeekPagesUpdater(offset, state.days, this))
            FindNextChoreJob(this, firstNewDay)()
        } else {
            updateState(WeekSelectUpdater(offset, this, 0))
        }
    }

    override fun onTodayClick() {
        updateWeekState(needsChoreCount = false)
        // Selection moves to index 7 first, then today's page is loaded from its start of day.
        reloadFrom(DateUtils.startOfDay(Date()))
    }
}

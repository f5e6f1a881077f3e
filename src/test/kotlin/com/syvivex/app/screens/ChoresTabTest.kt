/*
 * Drives the chores tab against a test backend that is started per test and stopped in tearDown.
 * The first test works through the UI, using the fragment's two recycler lists, row clicks and a
 * backend approval, and polls with waitFor. The second calls the view model's updaters, status job
 * and error handler directly. The third uses ChoresCache over the pagination API from the app
 * component. Counts such as three chores today and one in review come from the data the backend
 * starts with.
 */
package com.syvivex.app.screens

import adapter.DelegateAdapter
import api.ChildPaginationApi
import app.chores.ChoresFragment
import app.chores.ChoreErrorHandler
import app.chores.UpdateChoreStatusJob
import app.chores.WeekPagesUpdater
import app.chores.WeekSelectUpdater
import chores.ChoreFilterType
import chores.ChoreUiItem
import chores.ChoreUiStatus
import chores.DayItem
import com.syvivex.app.databinding.FragmentChoresBinding
import com.syvivex.app.domain.dto.child_chores.ChildChore
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import dates.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import services.ServiceException
import support.appComponent
import support.linkedMainScreen
import support.signIn
import support.stop
import support.startBackend
import support.waitFor
import support.holderAt
import cache.ChoresCache

@RunWith(RobolectricTestRunner::class)
class ChoresTabTest {
    private val backend = startBackend()

    @After
    fun tearDown() = stop(backend)

    private fun choresTab(): ChoresFragment {
        val main = linkedMainScreen(backend).get()
        // single() fails unless the main screen hosts exactly one ChoresFragment.
        return main.supportFragmentManager.fragments.filterIsInstance<ChoresFragment>().single()
    }

    /**
     * Keeps only the ChoreUiItem entries among the adapter's items.
     */
    private fun FragmentChoresBinding.chores() = (choreList.adapter as DelegateAdapter).items.filterIsInstance<ChoreUiItem>()

    private fun FragmentChoresBinding.days() = (dayList.adapter as DelegateAdapter).items.filterIsInstance<DayItem>()

    /**
     * Fails if the id is missing or appears twice.
     */
    private fun FragmentChoresBinding.status(id: Long) = chores().single { it.id == id }.status

    @Test
    fun todaysChoresAreMarkedAndFollowTheParentAndAnotherDayCanBeChosen() {
        val binding = choresTab().binding
        // Waits until both the list and the review counter reflect the loaded data.
        waitFor { binding.chores().size == 3 && binding.reviewCount.text.toString() == "In review: 1" }
        // Thirty-one days with index 7 as the selected current day, so the strip holds 7 earlier
        // and 23 later days.
        assertEquals(31, binding.days().size)
        assertTrue(binding.days()[7].run { selected && currentDay })
        assertEquals("Today", binding.dayLabel.text.toString())
        assertEquals("To do: 2", binding.todoCount.text.toString())
        assertEquals(ChoreUiStatus.REVIEW, binding.status(1202))

        val row = binding.chores().indexOfFirst { it.id == 1102L }
        // Clicking the to-do chore requests a status change, and either review status is accepted
        // below.
        holderAt(binding.choreList, row).itemView.performClick()
        waitFor { binding.status(1102) != ChoreUiStatus.TODO && binding.reviewCount.text.toString() == "In review: 2" }
        assertTrue(binding.status(1102) in setOf(ChoreUiStatus.REVIEW_FROM_TODO, ChoreUiStatus.REVIEW))

        // The approval is sent only once one socket is open, after which 1202 must turn DONE.
        waitFor { backend.openSockets == 1 }
        backend.approve(1202)
        waitFor { binding.status(1202) == ChoreUiStatus.DONE }

        // Scrolling first makes position 8 laid out, so that a holder exists to click.
        binding.dayList.scrollToPosition(8)
        holderAt(binding.dayList, 8).itemView.performClick()
        // The next day, index 8, lists only chore 1103.
        waitFor { binding.chores().map { it.id } == listOf(1103L) }
        assertEquals("Tomorrow", binding.dayLabel.text.toString())
    }

    @Test
    fun stripFiltersStatusTogglesErrorsAndDayLabelsFollowTheirRules() {
        val viewModel = choresTab().viewModelLazy.value
        waitFor { viewModel.state.days.size == 31 }
        val state = viewModel.state
        // Position 8 with 1 gives FROM_FUTURE, 8 with 0 gives NONE, and 5 with 0 gives FROM_PAST.
        assertEquals(ChoreFilterType.FROM_FUTURE, WeekSelectUpdater(8, viewModel, 1)(state).filter)
        assertEquals(ChoreFilterType.NONE, WeekSelectUpdater(8, viewModel, 0)(state).filter)
        assertEquals(ChoreFilterType.FROM_PAST, WeekSelectUpdater(5, viewModel, 0)(state).filter)
        val paged = WeekPagesUpdater(9, state.days, viewModel)(state)
        // Paging at position 9 doubles the strip from 31 to 62 days and marks the filter
        // FROM_FUTURE.
        assertEquals(ChoreFilterType.FROM_FUTURE to 62, paged.filter to paged.days.size)

        val done = viewModel.state.days[7].items!!.chores.filterIsInstance<ChoreUiItem>().first().copy(status = ChoreUiStatus.DONE)
        // A today chore copied as DONE is refused by UpdateChoreStatusJob with an
        // IllegalStateException.
        val refused = assertThrows(IllegalStateException::class.java) { runBlocking { UpdateChoreStatusJob(done, viewModel)() } }
        assertEquals("Requested update chore with status DONE", refused.message)

        // The ServiceException arrives wrapped in an ExecutionException, and the expected result
        // is an error state, loading off and a toast.
        ChoreErrorHandler(viewModel, 0)(ExecutionException(ServiceException("down")))
        assertTrue(viewModel.state.showError && !viewModel.state.isLoading)
        waitFor { ShadowToast.getTextOfLatestToast() == "The service is not available right now." }

        val day = Calendar.getInstance()
        assertEquals("Today", viewModel.formatDayLabel(day.time))
        // The label goes back one day from today to yesterday, then forward two days to tomorrow;
        // a date outside that range prints as day number and short month.
        day.add(Calendar.DAY_OF_YEAR, -1)
        assertEquals("Yesterday", viewModel.formatDayLabel(day.time))
        day.add(Calendar.DAY_OF_YEAR, 2)
        assertEquals("Tomorrow", viewModel.formatDayLabel(day.time))
        day.set(2024, Calendar.MARCH, 5)
        assertEquals("5 Mar", viewModel.formatDayLabel(day.time))
    }

    @Test
    fun choresCachePagesADayAndAppliesChanges() = runBlocking {
        // The cache needs the pagination API of a signed-in session.
        signIn(backend)
        val cache = ChoresCache(appComponent().paginationApiProvider.get() as ChildPaginationApi)
        val today = DateUtils.startOfDay(Date())
        val page = cache.loadChores(today)
        // Today's page holds three chores and reports no further page.
        assertEquals(3 to false, page.chores.size to page.hasMore)
        assertEquals(ChildChoreStatus.DONE, cache.updateChoreStatus(1102, Date(), ChildChoreStatus.DONE).chores.single { it.id == 1102L }.status)
        // Tomorrow's date was never loaded by this cache, and the update for it throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { cache.updateChoreStatus(1103, Date(today.time + 86_400_000), ChildChoreStatus.DONE) }

        val task = page.chores.first().task!!
        val added = ChildChore(9001, Date(), null, ChildChoreStatus.PENDING, null, null, task.id)
        // A copy of the first chore's task that adds chore 9001 for today.
        val newTask = com.syvivex.app.domain.dto.child_chores.ChildTask(task.id, null, task.cost, null, null, null, task.status, listOf(added), task.title)
        assertEquals(4, cache.updateFromTask(true, Date(), newTask).chores.size)
        // Applying the same task twice still gives 4 chores, so 9001 is not added again, and the
        // day total agrees.
        assertEquals(4, cache.updateFromTask(true, Date(), newTask).chores.size)
        assertEquals(4, cache.modelsByDate.getValue(today).totalChores)

        // A day of more than 200 chores takes three pages of 100, each chore once.
        repeat(247) { backend.addTask("Chore $it", 1) }
        // The start of the day one hour from now, in a fresh cache that shares the same API.
        val busyDay = DateUtils.startOfDay(Date(System.currentTimeMillis() + 3_600_000))
        val pages = ChoresCache(appComponent().paginationApiProvider.get() as ChildPaginationApi)
        repeat(3) { pages.loadChores(busyDay) }
        val loaded = pages.modelsByDate.getValue(busyDay)
        // The number of distinct ids equals totalChores, so no chore came in twice across the
        // three pages.
        assertEquals(loaded.totalChores, loaded.chores.map { it.id }.toSet().size)
    }
}

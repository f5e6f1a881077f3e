/*
 * Drives the main screen against the backend from startBackend, checking tab switching, the
 * socket's lifetime, the goals tab's balance and selection, paging, and how a goals page becomes
 * list rows. Each test builds the screen through linkedMainScreen, clicks tabs or rows, and then
 * polls with waitFor, because loading, diffing and socket traffic finish asynchronously. Calls
 * such as approve and shutdown change the backend's side, and the screen is then expected to
 * reflect the change. The last test calls GoalsInteractor.toPageItems directly, with no screen or
 * backend involved.
 */
package com.syvivex.app.screens

import adapter.DelegateAdapter
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.goals.ChildGoalItem
import app.goals.GoalItemStatus
import app.goals.GoalsInteractor
import app.goals.GoalsPage
import app.goals.LoadingItem
import app.chores.ChoresFragment
import app.profile.ProfileFragment
import com.google.firebase.auth.FirebaseAuth
import com.syvivex.app.R
import com.syvivex.app.databinding.FragmentGoalsBinding
import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_goal.ChildGoal
import com.syvivex.app.domain.dto.child_goal.ChildGoalStatus
import goals.GoalsFragment
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.linkedMainScreen
import support.stop
import support.startBackend
import support.waitFor
import support.holderAt

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * JUnit 4 creates a new instance for each test, so each test gets its own backend, and
     * tearDown stops it after every test.
     */
    private val backend = startBackend()

    @After
    fun tearDown() = stop(backend)

    private fun mainScreen() = linkedMainScreen(backend)

    @Test
    fun tabsSwitchTheFragmentsAndTheSocketIsOpenWhileTheScreenIs() {
        val controller = mainScreen()
        val main = controller.get()
        val tabs = main.binding.tabBar
        // single throws if no fragment or more than one fragment is visible, so every call also
        // checks that the tabs hide the other fragments.
        fun shown() = main.supportFragmentManager.fragments.single { !it.isHidden }
        assertTrue(shown() is ChoresFragment)
        // The active tab uses the light color, and an inactive one switches to the gray checked
        // two lines below.
        assertEquals(Color.parseColor("#F7F8F8"), tabs.tab1.currentTextColor)
        tabs.tab2.performClick()
        waitFor { shown() is GoalsFragment }
        assertEquals(Color.parseColor("#F7F8F8"), tabs.tab2.currentTextColor)
        assertEquals(Color.parseColor("#494C4D"), tabs.tab1.currentTextColor)
        tabs.tab3.performClick()
        waitFor { shown() is ProfileFragment }
        // After recreate, all three fragments are restored, but the Chores tab is the visible one
        // again, not the Profile tab selected before.
        val restored = controller.recreate().get().supportFragmentManager.fragments
        assertEquals(3, restored.size)
        assertTrue(restored.single { !it.isHidden } is ChoresFragment)
        // Exactly one socket is open while the screen is resumed, and pause then stop must close
        // it.
        waitFor { backend.openSockets == 1 }
        controller.pause().stop()
        waitFor { backend.openSockets == 0 }
    }

    /**
     * Keeps only goal rows, so a trailing LoadingItem does not count.
     */
    private fun goalRows(binding: FragmentGoalsBinding): List<ChildGoalItem> =
        (binding.recyclerView.adapter as DelegateAdapter).items.filterIsInstance<ChildGoalItem>()

    private fun click(list: RecyclerView, title: String) {
        // indexOfFirst returns -1 when no goal row has that title. Scrolling first makes the row
        // bound, so holderAt can find its holder.
        val position = (list.adapter as DelegateAdapter).items.indexOfFirst { it is ChildGoalItem && it.title == title }
        list.scrollToPosition(position)
        holderAt(list, position).itemView.performClick()
    }

    @Test
    fun homeTabShowsTheBalanceAndGoalsAndSelectsAnother() {
        val main = mainScreen().get()
        main.binding.tabBar.tab2.performClick()
        val goals = main.supportFragmentManager.fragments.filterIsInstance<GoalsFragment>().single().binding
        // Waits for all four goals before reading any text, because the header is filled from the
        // same load.
        waitFor { goalRows(goals).size == 4 }
        assertEquals("35", goals.countText.text.toString())
        assertEquals(R.drawable.ico_currency_coin, shadowOf(goals.icon.drawable).createdFromResId)
        // With nothing chosen yet, the first goal is selected. The header pairs balance 35 with
        // that goal's target of 40, which is also the progress bar's max.
        assertEquals(listOf(true, false, false, false), goalRows(goals).map { it.selected })
        assertEquals("35 of 40 saved", goals.titleText.text.toString())
        assertEquals(40, goals.progressBar.max)

        click(goals.recyclerView, "Drawing set")
        waitFor { goalRows(goals).single { it.selected }.title == "Drawing set" }
        // Selecting a completed goal shows its target as both numbers, "25 of 25", and shows no
        // toast.
        assertEquals("25 of 25 saved", goals.titleText.text.toString())
        assertEquals(GoalItemStatus.COMPLETED_SELECTED, goalRows(goals).single { it.selected }.status)
        assertEquals(null, ShadowToast.getLatestToast())

        click(goals.recyclerView, "Extra hour of games")
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.goal_affordable) }
        // This goal's target of 15 is below the balance of 35, so a goal_affordable toast appears
        // and the header reads "35 of 15".
        assertEquals("35 of 15 saved", goals.titleText.text.toString())

        // Waits for the socket first, so the approval pushed by the backend reaches the screen and
        // raises the balance from 35 to 40.
        waitFor { backend.openSockets == 1 }
        backend.approve(1102)
        waitFor { goals.countText.text.toString() == "40" }
        assertEquals("40 of 15 saved", goals.titleText.text.toString())

        // A balance reload that cannot reach the backend clears the profile cache and the session.
        backend.shutdown()
        val viewModel = main.supportFragmentManager.fragments.filterIsInstance<GoalsFragment>().single().viewModelLazy.value
        // runBlocking lets the reload triggered by the chore update, which fails, finish before
        // the session is checked.
        runBlocking { viewModel.handleChoreUpdate(ChildChoreEvent.ChoreUpdateEvent(1102, Date(), ChildChoreStatus.DONE)) }
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun homeTabLoadsTheNextPageAtTheEndOfTheList() {
        // 100 added goals plus the backend's existing four give the 104 goal rows expected once
        // every page is loaded.
        repeat(100) { backend.addGoal("Goal $it", 50) }
        val main = mainScreen().get()
        main.binding.tabBar.tab2.performClick()
        val goals = main.supportFragmentManager.fragments.filterIsInstance<GoalsFragment>().single().binding
        val adapter = goals.recyclerView.adapter as DelegateAdapter
        // The first page shows 100 goal rows plus a LoadingItem at the end, which makes 101 items.
        waitFor { adapter.items.size == 101 }
        assertEquals(LoadingItem, adapter.items.last())
        // Scrolling to the loading row at position 100 loads the next page. Once nothing more
        // exists, the loading row is gone.
        goals.recyclerView.scrollToPosition(100)
        waitFor { goalRows(goals).size == 104 }
        assertFalse(LoadingItem in adapter.items)
        assertEquals(View.VISIBLE, goals.recyclerView.visibility)
    }

    @Test
    fun pageItemsSelectTheGivenGoalOrTheFirstAndEndInALoadingRowWhileMoreExist() {
        // Two goals, with hasMore true. A is in CREATED status and B is in COMPLETED status.
        val page = GoalsPage(listOf(ChildGoal("A", 5, 1, 7, ChildGoalStatus.CREATED), ChildGoal("B", 9, 2, 7, ChildGoalStatus.COMPLETED)), true)
        // A null id selects the first goal, so A becomes DEFAULT_SELECTED and B stays COMPLETED.
        // hasMore appends LoadingItem.
        val first = GoalsInteractor.toPageItems(page, null)
        assertEquals(listOf(GoalItemStatus.DEFAULT_SELECTED, GoalItemStatus.COMPLETED), first.filterIsInstance<ChildGoalItem>().map { it.status })
        assertEquals(LoadingItem, first.last())
        // The id 2 selects B, giving COMPLETED_SELECTED. With hasMore false, every item is a goal
        // row.
        val second = GoalsInteractor.toPageItems(page.copy(hasMore = false), 2)
        assertEquals(listOf(GoalItemStatus.DEFAULT, GoalItemStatus.COMPLETED_SELECTED), second.map { (it as ChildGoalItem).status })
        // An id that matches no goal selects nothing, rather than falling back to the first goal.
        assertTrue(GoalsInteractor.toPageItems(page, 99).filterIsInstance<ChildGoalItem>().none { it.selected })
    }
}

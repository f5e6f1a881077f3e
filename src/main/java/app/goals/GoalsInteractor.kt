/*
 * Turns repository data into goal list items and balance values. loadPageItems loads the next
 * goals page and marks one goal as selected, while loadBalance reads the child profile. The
 * companion's toPageItems is a pure mapping shared by these calls. It gives each goal a
 * ChildGoalItem whose status combines the goal's state with whether it is selected.
 */
package app.goals

import app.child.GoalsRepository
import app.child.ProfileRepository
import com.syvivex.app.domain.dto.child_goal.ChildGoal
import com.syvivex.app.domain.dto.child_goal.ChildGoalStatus
import com.syvivex.app.domain.dto.child_profile.ChildCurrency

class GoalsInteractor(
    val goalsRepository: GoalsRepository,
    val profileRepository: ProfileRepository
) {

    /**
     * Returns only the items of the page just loaded. It does not merge them with earlier pages.
     */
    suspend fun loadPageItems(goalId: Long?): List<ListItem> {
        val page = goalsRepository.loadNextPage()
        return toPageItems(page, selectedId = goalId)
    }

    /**
     * refresh is passed straight to fetchProfile, and the result pairs the balance amount with the
     * profile currency.
     */
    suspend fun loadBalance(refresh: Boolean): Pair<Int, ChildCurrency> {
        val profile = profileRepository.fetchProfile(refresh)
        return profile.balance.amount to profile.currency
    }

    companion object {

        fun toPageItems(page: GoalsPage, selectedId: Long?): List<ListItem> {
            // With no requested id the first goal is selected, so goals [7, 9] with null select 7.
            // With id 9 only goal 9 is selected, and an id missing from the page selects nothing.
            val items: List<ListItem> = page.goals.mapIndexed { index, goal ->
                val isSelected = if (selectedId == null) {
                    index == 0
                } else {
                    goal.id == selectedId
                }

                goal.toPageItem(isSelected)
            }
            // A trailing loading item is shown while more goals can be loaded
            return if (page.hasMore) items + LoadingItem else items
        }

        /**
         * Each goal status maps to a plain variant or a _SELECTED variant, depending on
         * isSelected.
         */
        private fun ChildGoal.toPageItem(isSelected: Boolean): ChildGoalItem {
            return ChildGoalItem(
                id = id,
                title = title,
                price = price,
                selected = isSelected,
                status = when (status) {
                    ChildGoalStatus.CREATED -> if (isSelected) {
                        GoalItemStatus.DEFAULT_SELECTED
                    } else {
                        GoalItemStatus.DEFAULT
                    }

                    ChildGoalStatus.COMPLETED -> if (isSelected) {
                        GoalItemStatus.COMPLETED_SELECTED
                    } else {
                        GoalItemStatus.COMPLETED
                    }
                }
            )
        }
    }
}

/*
 * Serializable list of goals with a page number, a total count and a derived all-loaded flag.
 */
package com.syvivex.app.domain.dto.child_goal

import kotlinx.serialization.Serializable

@Serializable
data class GoalsPageModel (
    val goals :List<ChildGoal> = emptyList(),
    val currentPage : Int = 0,
    val totalGoals : Int = -1
) {
    /**
     * True only when the list size equals totalGoals, so the default of -1 keeps it false even for
     * an empty list.
     */
    val allGoalsLoaded: Boolean
        get() = goals.size == totalGoals
}

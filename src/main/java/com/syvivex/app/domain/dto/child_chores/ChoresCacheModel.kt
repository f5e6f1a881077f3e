/*
 * Plain holder for a ChildChore list with page and total counters, all defaulting to empty or
 * zero.
 */
package com.syvivex.app.domain.dto.child_chores

data class ChoresCacheModel(
    val chores : List<ChildChore> = emptyList(),
    val currentPage : Int = 0,
    val totalChores : Int = 0,
)

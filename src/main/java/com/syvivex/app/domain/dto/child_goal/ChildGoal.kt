/*
 * Serializable goal with a title, Int price, Long id, owning child id and a status.
 */
package com.syvivex.app.domain.dto.child_goal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key child_id maps to childId.
 */
@Serializable
class ChildGoal(
    val title : String,
    val price : Int,
    val id : Long,
    @SerialName("child_id") val childId : Int,
    val status : ChildGoalStatus
)

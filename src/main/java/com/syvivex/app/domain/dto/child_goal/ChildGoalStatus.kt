/*
 * Two-state goal status whose JSON form is the lowercase name of each constant.
 */
package com.syvivex.app.domain.dto.child_goal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ChildGoalStatus {
    @SerialName("created")
    CREATED,

    @SerialName("completed")
    COMPLETED
}

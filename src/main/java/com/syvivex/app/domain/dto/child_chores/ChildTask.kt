/*
 * Serializable task that chores belong to; it may embed its chores, and each chore may embed its
 * task, so both sides default to null when omitted.
 */
package com.syvivex.app.domain.dto.child_chores

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChildTask(
    val id: Long,
    @SerialName("child_challenge_id")
    val childChallengeId: Long?,
    val cost: Int,
    val description: String?,
    val ordering: Int?,
    @SerialName("parent_purpose")
    val parentPurpose: ParentPurpose?,
    val status: ChildTaskStatus,
    val chores: List<ChildChore>? = null,
    val title: String
)

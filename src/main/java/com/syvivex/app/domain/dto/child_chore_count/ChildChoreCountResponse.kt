/*
 * Serializable per-date status counts, with waiting_for_approval mapped from snake_case.
 */
package com.syvivex.app.domain.dto.child_chore_count

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChildChoreCountResponse(
    val date: String,
    val done: Int,
    val pending: Int,
    val rejected: Int,
    val refused: Int,

    @SerialName("waiting_for_approval")
    val waitingForApproval: Int
) {
    /**
     * Sum of all five counts, recomputed on every read: for example, 2+1+0+1+3 = 7.
     */
    val allTasksCount: Int
        get() = done + pending + refused + rejected + waitingForApproval
}

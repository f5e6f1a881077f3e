/*
 * Lifecycle states of a chore, each read and written as the lowercase snake_case string in its
 * SerialName.
 */
package com.syvivex.app.domain.dto.child_chores

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ChildChoreStatus {
    @SerialName("pending")
    PENDING,
    @SerialName("in_progress")
    IN_PROGRESS,
    /**
     * The serialized name differs from the constant name: this value is encoded as
     * waiting_for_approval.
     */
    @SerialName("waiting_for_approval")
    APPROVE_WAITING,
    @SerialName("refused")
    REFUSED,
    @SerialName("done")
    DONE,
    @SerialName("rejected")
    REJECTED
}

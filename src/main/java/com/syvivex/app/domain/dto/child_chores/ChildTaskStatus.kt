/*
 * States a task can be in, each serialized as the lowercase snake_case name in its SerialName
 * annotation.
 */
package com.syvivex.app.domain.dto.child_chores

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ChildTaskStatus {
    @SerialName("created")
    CREATED,
    @SerialName("in_progress")
    IN_PROGRESS,
    @SerialName("done")
    DONE,
    @SerialName("partially_done")
    PARTIALLY_DONE,
    @SerialName("failed")
    FAILED,
    @SerialName("cancelled")
    CANCELLED
}

/*
 * Serializable record of one chore, with its times, status, optional comment and owning task id;
 * the full task object is null when the input omits it.
 */
package com.syvivex.app.domain.dto.child_chores

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChildChore(
    val id: Long,
    @Contextual
    val datetime: Date,
    @SerialName("finished_datetime")
    @Contextual
    val finishedDateTime: Date?,
    val status: ChildChoreStatus,
    val comment: String?,
    val task: ChildTask? = null,
    @SerialName("task_id")
    val taskId: Long
)

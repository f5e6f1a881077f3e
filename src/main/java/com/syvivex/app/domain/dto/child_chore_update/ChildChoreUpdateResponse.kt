/*
 * Serializable reply to a chore update, returning the status and comment alongside the task and
 * its timestamps.
 */
package com.syvivex.app.domain.dto.child_chore_update

import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_chores.ChildTask

import java.util.Date

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChildChoreUpdateResponse(
	val id: Int,
	@Contextual val datetime: Date,
	@SerialName("finished_datetime")
	@Contextual val finishedDatetime: Date?,
	val status: ChildChoreStatus,
	val comment: String?,
	val task: ChildTask
)

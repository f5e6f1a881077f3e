/*
 * Request body pairing a chore's new status with a required comment, serialized by
 * kotlinx.serialization.
 */
package com.syvivex.app.domain.dto.child_chore_update

import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus

import kotlinx.serialization.Serializable

@Serializable
class ChildChoreUpdateBody(
	val status: ChildChoreStatus,
	val comment: String
)

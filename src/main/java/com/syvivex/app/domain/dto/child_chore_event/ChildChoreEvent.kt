/*
 * Models chore events as a sealed set, so a when over ChildChoreEvent can name every case without
 * an else branch.
 */
package com.syvivex.app.domain.dto.child_chore_event

import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_chores.ChildTask

import java.util.Date

sealed interface ChildChoreEvent {

    /**
     * Only this event carries several fields, so it cannot be a value class.
     */
    class ChoreUpdateEvent(
        val id: Long,
        val date: Date,
        val eventStatus: ChildChoreStatus
    ) : ChildChoreEvent

    @JvmInline
    value class DeleteChoreEvent(val choreId: Long) : ChildChoreEvent

    @JvmInline
    value class ChoresCreatedEvent(val task: ChildTask) : ChildChoreEvent

    @JvmInline
    value class ChoresUpdatedEvent(val task: ChildTask) : ChildChoreEvent
}

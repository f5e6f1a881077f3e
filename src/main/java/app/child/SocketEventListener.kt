/*
 * Acts as a FlowCollector whose target and behaviour depend on kind. Kind 0 routes socket events
 * to a ChoreEventHandler, kinds 1 and 2 forward values to an effect view model or effect
 * collector, and any other kind hands ChildChoreEvent values to a ChoreViewModel. equals and
 * hashCode compare the bound method reference chosen for the kind. Two listeners therefore match
 * when they share a target and resolve to the same method.
 */
package app.child

import app.chores.ChoreViewModel
import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_chores.ChildTask
import com.syvivex.app.domain.dto.child_chores.ChoreDelete
import com.syvivex.core.api.dto.SyvivexSocketEvent
import effects.EffectCollector
import effects.EffectViewModel
import kotlinx.coroutines.flow.FlowCollector
import logging.logError

class SocketEventListener(private val target: Any, private val kind: Int) :
    FlowCollector<Any?> {
    /**
     * Built fresh on each access and used only by equals and hashCode; emit dispatches through its
     * own when instead.
     */
    val functionReference: Function<*>
        get() =
            when (kind) {
                0 -> (target as ChoreEventHandler)::handleEvent
                1 -> (target as EffectViewModel)::handleEffect
                2 -> (target as EffectCollector)::collect
                else -> (target as ChoreViewModel)::handleChoreUpdateEvent
            }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Fails with a cast error unless value is a SyvivexSocketEvent.
                val socketEvent = value as SyvivexSocketEvent
                val handler = target as ChoreEventHandler
                val json = handler.json
                val payload = socketEvent.payload
                val choreEvents = handler.choreEvents
                val eventName = socketEvent.type
                // Status events update an existing chore through updateChoreStatus. Task and
                // deletion events decode the payload and push a ChildChoreEvent onto choreEvents.
                when (eventName) {
                    "chore_pending" -> {
                        handler.updateChoreStatus(payload, ChildChoreStatus.PENDING)
                        return Unit
                    }

                    "chore_approved" -> {
                        handler.updateChoreStatus(payload, ChildChoreStatus.DONE)
                        return Unit
                    }

                    "chore_rejected" -> {
                        handler.updateChoreStatus(payload, ChildChoreStatus.REJECTED)
                        return Unit
                    }

                    "task_created" -> {
                        // The payload must decode as ChildTask, otherwise decodeFromJsonElement
                        // throws out of emit.
                        val task =
                            json.decodeFromJsonElement(ChildTask.serializer(), payload)
                        choreEvents.tryEmit(ChildChoreEvent.ChoresCreatedEvent(task))
                        return Unit
                    }

                    "task_updated" -> {
                        val task =
                            json.decodeFromJsonElement(ChildTask.serializer(), payload)
                        choreEvents.tryEmit(ChildChoreEvent.ChoresUpdatedEvent(task))
                        return Unit
                    }

                    "chore_deleted" -> {
                        val deletion =
                            json.decodeFromJsonElement(ChoreDelete.serializer(), payload)
                        // Only the decoded id goes into the event; other ChoreDelete fields are
                        // not passed on.
                        choreEvents.tryEmit(ChildChoreEvent.DeleteChoreEvent(deletion.id))
                        return Unit
                    }

                    else -> {
                        // Unknown event types are logged rather than thrown, so collection carries
                        // on with the next event.
                        IllegalArgumentException("eventType: $eventName not registered").logError()
                        return Unit
                    }
                }
            }

            1 -> {
                val viewModel = target as EffectViewModel
                // value is passed without a type check, so the effect view model decides how to
                // treat it.
                viewModel.handleEffect(value)
                return Unit
            }

            2 -> {
                val collector = target as EffectCollector
                collector.collect(value)
                return Unit
            }

            else -> {
                // Serves every kind other than 0, 1 and 2, and fails with a cast error unless
                // value is a ChildChoreEvent.
                val childChoreEvent = value as ChildChoreEvent
                val viewModel =
                    target as ChoreViewModel
                viewModel.handleChoreUpdateEvent(childChoreEvent)
                return Unit
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        if (other is FlowCollector<*> && other is SocketEventListener) {
            // Listeners with the same target and kind produce equal references, which keeps equals
            // consistent with hashCode below.
            functionReference == other.functionReference
        } else {
            false
        }

    /**
     * Hashes the same reference that equals compares, so equal listeners always share a hash code.
     */
    override fun hashCode(): Int = functionReference.hashCode()
}

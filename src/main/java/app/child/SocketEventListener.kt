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

/**
 * kind chooses both the target type and the handler. 0 handles socket events, 1 handles effects, 2
 * collects effects, and anything else handles chore updates.
 */
class SocketEventListener(private val target: Any, private val kind: Int) :
    FlowCollector<Any?> {
    /**
     * Used for equals and hashCode, so two listeners with the same kind and an equal target
     * compare equal.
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
                val chore_handler = target as ChoreEventHandler
                val json = chore_handler.json
                val socketEvent2 = socketEvent
                val json2 = socketEvent2.payload
                val choreEventRepository = chore_handler.choreEvents
                val eventName = socketEvent2.type
                when (eventName) {
                    "chore_pending" -> {
                        chore_handler.updateChoreStatus(json2, ChildChoreStatus.PENDING)
                        return Unit
                    }

                    "chore_approved" -> {
                        chore_handler.updateChoreStatus(json2, ChildChoreStatus.DONE)
                        return Unit
                    }

                    "chore_rejected" -> {
                        chore_handler.updateChoreStatus(json2, ChildChoreStatus.REJECTED)
                        return Unit
                    }

                    "task_created" -> {
                        // A malformed payload makes decodeFromJsonElement throw. That escapes emit
                        // and ends the collect.
                        val result =
                            json.decodeFromJsonElement(ChildTask.serializer(), json2)
                        // The tryEmit result is not checked.
                        choreEventRepository.tryEmit(ChildChoreEvent.ChoresCreatedEvent(result))
                        return Unit
                    }

                    "task_updated" -> {
                        val result =
                            json.decodeFromJsonElement(ChildTask.serializer(), json2)
                        choreEventRepository.tryEmit(ChildChoreEvent.ChoresUpdatedEvent(result))
                        return Unit
                    }

                    "chore_deleted" -> {
                        val result =
                            json.decodeFromJsonElement(ChoreDelete.serializer(), json2)
                        // Only the id of the deleted chore is forwarded.
                        choreEventRepository.tryEmit(ChildChoreEvent.DeleteChoreEvent(result.id))
                        return Unit
                    }

                    else -> {
                        // Unknown event types are logged and skipped, so collection keeps going.
                        IllegalArgumentException("eventType: $eventName not registered").logError()
                        return Unit
                    }
                }
            }

            1 -> {
                val effectEvent = value
                val viewModel = target as EffectViewModel
                viewModel.handleEffect(effectEvent)
                return Unit
            }

            2 -> {
                val child_effect_collector = value
                val child_effect_collector2 = target as EffectCollector
                child_effect_collector2.collect(child_effect_collector)
                return Unit
            }

            else -> {
                // Any kind other than 0, 1 or 2 expects a ChildChoreEvent.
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
            functionReference == other.functionReference
        } else {
            false
        }

    override fun hashCode(): Int = functionReference.hashCode()
}

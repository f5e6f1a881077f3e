package app.child

import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import com.syvivex.app.domain.dto.child_chores.ChildChore
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.core.api.dto.SyvivexSocketEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import logging.logError
import repository.WebSocketRepository
import services.ServiceException

/**
 * What happened to the live connection: the backend refused the phone's session.
 */
enum class SocketStatus { REFUSED }

/**
 * The live connection to the backend, open while the main screen is shown.
 */
interface ChoreSocketHandler {
    /**
     * The chore changes the backend pushes.
     */
    val events: Flow<ChildChoreEvent>

    val statusFlow: Flow<SocketStatus>

    fun immediateConnectWithRetries()

    fun disconnect()
}

/**
 * Keeps the socket open: it connects at once and, after the socket ends or fails, again after a
 * growing pause (1 s, 2 s, 4 s ... up to 30 s); a refused session stops it.
 */
class ChoreEventHandler(val socketClient: WebSocketRepository) : ChoreSocketHandler {
    val json get() = socketClient.json
    val choreEvents = MutableSharedFlow<ChildChoreEvent>(extraBufferCapacity = 64)
    override val events: Flow<ChildChoreEvent> = choreEvents
    private val status = MutableSharedFlow<SocketStatus>(extraBufferCapacity = 1)
    override val statusFlow: Flow<SocketStatus> = status
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    override fun immediateConnectWithRetries() {
        if (job?.isActive == true) return
        job = scope.launch {
            var attempt = 0
            while (isActive) {
                try {
                    SocketCollectLambda(this@ChoreEventHandler).scoped()
                    attempt = 0
                } catch (refused: ServiceException) {
                    status.tryEmit(SocketStatus.REFUSED)
                    return@launch
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (error: Exception) {
                    error.logError()
                }
                delay(minOf(1000L shl minOf(attempt++, 5), 30_000L))
            }
        }
    }

    override fun disconnect() {
        job?.cancel()
        job = null
        socketClient.disconnect()
    }

    /**
     * A chore event carries the chore; its id and day go out with the new [status].
     */
    fun updateChoreStatus(payload: JsonElement, status: ChildChoreStatus) {
        val chore = json.decodeFromJsonElement(ChildChore.serializer(), payload)
        choreEvents.tryEmit(ChildChoreEvent.ChoreUpdateEvent(chore.id, chore.datetime, status))
    }

    suspend fun handleEvent(event: SyvivexSocketEvent) = SocketEventListener(this, 0).emit(event)
}

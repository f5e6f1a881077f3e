/*
 * Exercises the app's network stack through the component, against the backend: the app headers on
 * signed-in requests and their absence otherwise, decoding of profile and pagination responses,
 * HTTP errors for a refused link token, and socket events flowing through the chore handler.
 * Before each test, the session is reset and the push registration id is cleared. The backend
 * stops after each test.
 */
package http

import api.ChildApi
import api.ChildPaginationApi
import app.child.ChoreEventHandler
import app.messaging.coroutine.HeaderInterceptor
import com.google.firebase.messaging.FirebaseMessaging
import com.syvivex.app.domain.dto.auth.AuthenticationRequest
import com.syvivex.app.domain.dto.child_chore_event.ChildChoreEvent
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateBody
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.core.api.dto.SyvivexSocketEvent
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import session.sessionManager
import support.appComponent
import support.signIn
import support.startBackend
import support.stop
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val backend = startBackend()
    private val component = appComponent()
    /**
     * Getters, so every access fetches from the provider again.
     */
    private val childApi get() = component.childApiProvider.get() as ChildApi
    private val pages get() = component.paginationApiProvider.get() as ChildPaginationApi

    @Before
    fun setUp() {
        sessionManager().reset()
        FirebaseMessaging.getInstance().registrationId = null
    }

    @After
    fun tearDown() = stop(backend)

    @Test
    fun signedInCallsCarryTheAppHeadersAndDecode() = runBlocking {
        val token = signIn(backend)
        // Set after sign-in, yet it still appears on the next request's X-Registration-Id header.
        FirebaseMessaging.getInstance().registrationId = "push-1"
        assertEquals("Maya", childApi.getProfile().name)
        val sent = backend.takeRequest()
        assertEquals("Bearer $token", sent.getHeader("Authorization"))
        assertEquals(TimeZone.getDefault().id, sent.getHeader("X-Timezone"))
        assertEquals(HeaderInterceptor.getSupportedLanguage(), sent.getHeader("X-Language"))
        assertEquals("Android/Child-1.0(11)", sent.getHeader("X-App-Version"))
        assertEquals("push-1", sent.getHeader("X-Registration-Id"))
        // No log line may contain the token or the child's name.
        assertTrue(ShadowLog.getLogs().none { token in it.msg || "Maya" in it.msg })

        // Local midnight today. Adding 86,399,999 ms gives the last millisecond of the same day.
        val today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant())
        assertEquals(3, pages.fetchPage(today, Date(today.time + 86_399_999), 1, 100).info.totalChores)
        // Moving chore 1102 to APPROVE_WAITING takes the pending count from 2 to 1.
        assertEquals(2, pages.getChoreCounts(today, today).single().pending)
        assertEquals(ChildChoreStatus.APPROVE_WAITING, pages.updateChildChore(1102, ChildChoreUpdateBody(ChildChoreStatus.APPROVE_WAITING, "")).status)
        assertEquals(1, pages.getChoreCounts(today, today).single().pending)
        // total counts every goal, so it is 4 even with a page size of 3.
        assertEquals(4, pages.getGoals(1, 3).pagination.total)
    }

    @Test
    fun nobodySignedInSendsThePlainRequest() {
        // With no session, the request goes out with neither the auth header nor the timezone
        // header, and the backend answers 401.
        assertEquals(401, assertThrows(HttpException::class.java) { runBlocking { childApi.getProfile() } }.code())
        val sent = backend.takeRequest()
        assertNull(sent.getHeader("Authorization"))
        assertNull(sent.getHeader("X-Timezone"))
    }

    @Test
    fun refusedLinkTokenIsAnHttpError() {
        val authApi = component.authApiProvider.get() as api.AuthApi
        val error = assertThrows(HttpException::class.java) { runBlocking { authApi.authenticate(AuthenticationRequest("LINK-NOPE")) } }
        assertEquals(403, error.code())
        // The 403 body carries the backend's reason text.
        assertTrue(error.response()!!.errorBody()!!.string().contains("Unknown link token"))
    }

    @Test
    fun pushedEventsComeOutOfTheSocketHandlerAndDisconnectClosesIt() {
        signIn(backend)
        val handler = component.choreSocketHandlerProvider.get() as ChoreEventHandler
        val events = mutableListOf<ChildChoreEvent>()
        val scope = CoroutineScope(Dispatchers.Main)
        // Collects the handler's events on the main dispatcher until the scope is cancelled at the
        // end.
        scope.launch { handler.events.toList(events) }
        handler.immediateConnectWithRetries()
        waitFor { backend.openSockets == 1 }
        // The approval arrives as a ChoreUpdateEvent with status DONE, and the deletion as a
        // DeleteChoreEvent, in that order.
        backend.approve(1102)
        backend.deleteChore(1103)
        waitFor { events.size == 2 }
        val approved = events[0] as ChildChoreEvent.ChoreUpdateEvent
        assertEquals(1102L to ChildChoreStatus.DONE, approved.id to approved.eventStatus)
        assertEquals(1103L, (events[1] as ChildChoreEvent.DeleteChoreEvent).choreId)

        // An unregistered event type is only logged, so the event count stays at 2.
        runBlocking { handler.handleEvent(SyvivexSocketEvent("parent_waved", JsonObject(emptyMap()))) }
        assertTrue(ShadowLog.getLogs().any { "eventType: parent_waved not registered" in it.msg })
        assertEquals(2, events.size)

        // disconnect closes the socket on the backend's side. Cancelling the scope then stops the
        // collector.
        handler.disconnect()
        waitFor { backend.openSockets == 0 }
        scope.cancel()
    }
}

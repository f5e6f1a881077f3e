package http

import api.AuthApi
import api.ChildApi
import api.ChildPaginationApi
import app.messaging.coroutine.HeaderInterceptor
import backend.BackendServer
import codec.JsonSerializer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.syvivex.app.domain.dto.auth.AuthenticationRequest
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateBody
import com.syvivex.app.domain.dto.child_chores.ChildChore
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import converter.JsonConverterFactory
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone
import jsonconfig.JsonFactory
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import logging.LoggerLambda
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.WebSocketRepository
import retrofit2.Converter
import retrofit2.HttpException
import serialization.SerializationConverterFactory
import serializers.DateSerializer
import session.sessionManager
import websocket.WebSocketClientFactory

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val backend = BackendServer().start()

    // ActionLambda's kind-5 configuration (ActionLambda itself does not compile in this branch yet).
    private val json = JsonFactory.create {
        (it as JsonBuilder).apply {
            isLenient = true; ignoreUnknownKeys = true; prettyPrint = true; explicitNulls = false; encodeDefaults = true
            serializersModule = SerializersModule { contextual(Date::class, DateSerializer()) }
        }
    }

    // ProviderFactory 3 and 13: the logging client and its copy with the app's headers.
    private val base = OkHttpClient.Builder()
        .addNetworkInterceptor(HttpLoggingInterceptor(LoggerLambda(this, 3)).apply { level = HttpLoggingInterceptor.Level.BODY })
        .build()
    private val withHeaders = base.newBuilder().addInterceptor(HeaderInterceptor()).build()

    // ProviderFactory 8/12 (configure) extended as in 7, 11 and 16.
    private fun factory(client: OkHttpClient, converter: Converter.Factory) =
        ServiceFactoryBuilder(ServiceFactoryBuilder().apply { this.client = client; configure() }.build())
            .apply { converterFactories.add(converter) }.build()

    private val authApi get() = factory(base, SerializationConverterFactory("application/json".toMediaType(), JsonSerializer(json, 27))).create(AuthApi::class.java)
    private val childApi get() = factory(withHeaders, JsonConverterFactory(json, 0)).create(ChildApi::class.java)
    private val pages get() = factory(withHeaders, JsonConverterFactory(json, 1)).create(ChildPaginationApi::class.java)

    @Before
    fun setUp() {
        System.setProperty(BackendSettings.KEY, backend.url)
        sessionManager().reset()
        FirebaseMessaging.getInstance().registrationId = null
    }

    @After
    fun tearDown() = backend.shutdown()

    private suspend fun signIn(): String {
        val token = authApi.authenticate(AuthenticationRequest("LINK-7F3A-MAYA")).accessToken
        FirebaseAuth.getInstance().signInWithCustomToken(token).await()
        assertNull(backend.takeRequest().getHeader("Authorization"))
        return token
    }

    @Test
    fun j13_signedInCallsCarryTheAppHeadersAndDecode() = runBlocking {
        val token = signIn()
        FirebaseMessaging.getInstance().registrationId = "push-1"
        assertEquals("Maya", childApi.getProfile().name)
        val sent = backend.takeRequest()
        assertEquals("Bearer $token", sent.getHeader("Authorization"))
        assertEquals(TimeZone.getDefault().id, sent.getHeader("X-Timezone"))
        assertEquals(HeaderInterceptor.getSupportedLanguage(), sent.getHeader("X-Language"))
        assertEquals("Android/Child-1.0(11)", sent.getHeader("X-App-Version"))
        assertEquals("push-1", sent.getHeader("X-Registration-Id"))

        val today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant())
        assertEquals(3, pages.fetchPage(today, Date(today.time + 86_399_999), 1, 100).info.totalChores)
        assertEquals(2, pages.getChoreCounts(today, today).single().pending)
        assertEquals(ChildChoreStatus.APPROVE_WAITING, pages.updateChildChore(1102, ChildChoreUpdateBody(ChildChoreStatus.APPROVE_WAITING, "")).status)
        assertEquals(1, pages.getChoreCounts(today, today).single().pending)
        assertEquals(4, pages.getGoals(1, 3).pagination.total)
    }

    @Test
    fun j13_nobodySignedInSendsThePlainRequest() {
        assertEquals(401, assertThrows(HttpException::class.java) { runBlocking { childApi.getProfile() } }.code())
        val sent = backend.takeRequest()
        assertNull(sent.getHeader("Authorization"))
        assertNull(sent.getHeader("X-Timezone"))
    }

    @Test
    fun refusedLinkTokenIsAnHttpError() {
        val error = assertThrows(HttpException::class.java) { runBlocking { authApi.authenticate(AuthenticationRequest("LINK-NOPE")) } }
        assertEquals(403, error.code())
        assertTrue(error.response()!!.errorBody()!!.string().contains("Unknown link token"))
    }

    @Test
    fun j14_pushedEventsArriveOnTheSocketAndDisconnectClosesIt() = runBlocking {
        signIn()
        val socket = WebSocketRepository(json, WebSocketClientFactory(json, base))
        socket.connect()
        waitFor { backend.openSockets == 1 }
        backend.approve(1102)
        backend.deleteChore(1103)
        val events = socket.events!!
        withTimeout(5000) {
            val approved = events.receive()
            assertEquals("chore_approved", approved.type)
            assertEquals(ChildChoreStatus.DONE, json.decodeFromJsonElement(ChildChore.serializer(), approved.payload).status)
            assertEquals("chore_deleted", events.receive().type)
        }
        socket.disconnect()
        waitFor { backend.openSockets == 0 }
        assertTrue(events.isClosedForReceive)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(condition())
    }
}

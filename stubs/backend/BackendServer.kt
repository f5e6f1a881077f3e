// Stand-in for the app's backend server (not to be had here): its HTTP API and live socket on
// 127.0.0.1, served by OkHttp's MockWebServer. The data come from backend-data.json beside this
// file, chore days counted from the day it starts; changes stay in memory until shutdown.
package backend

import com.syvivex.app.domain.dto.auth.AuthenticationRequest
import com.syvivex.app.domain.dto.auth.AuthenticationResponse
import com.syvivex.app.domain.dto.child_chore_count.ChildChoreCountResponse
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateBody
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateResponse
import com.syvivex.app.domain.dto.child_chores.ChildChore
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus.APPROVE_WAITING
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus.DONE
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus.PENDING
import com.syvivex.app.domain.dto.child_chores.ChildChoreStatus.REJECTED
import com.syvivex.app.domain.dto.child_chores.ChildTask
import com.syvivex.app.domain.dto.child_chores.ChildTaskStatus
import com.syvivex.app.domain.dto.child_goal.ChildGoal
import com.syvivex.app.domain.dto.child_goal.ChildGoalStatus
import com.syvivex.core.api.dto.SyvivexSocketEvent
import http.BackendSettings
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import okio.Buffer
import java.net.InetAddress
import java.net.URI
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.modules.SerializersModule
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import pagination.GoalsPageResponse
import pagination.PageInfo
import pagination.PageResult
import pagination.Pagination
import serializers.DateSerializer

/**
 * POST auth/child takes a link token from the data file and issues a bearer access token, which
 * every other call needs: GET child/profile, child/goals?page&size, child/chores?start_date&
 * end_date&page&size, child/chores/counts?start_date&end_date, PATCH child/chores/{id} and the
 * socket at /socket. Refusals carry {"detail": ...}.
 */
class BackendServer(dataFile: File = File("stubs/backend/backend-data.json")) {
    private val json = Json {
        ignoreUnknownKeys = true
        serializersModule = SerializersModule { contextual(Date::class, DateSerializer()) }
    }
    private val server = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
    }
    private val linkTokens: Set<String>
    private val accessTokens = mutableSetOf<String>()
    private val profile: JsonObject
    private var balance: Int
    private val goals: MutableList<ChildGoal>
    private val tasks = linkedMapOf<Long, ChildTask>()
    private val chores = linkedMapOf<Long, ChildChore>()
    private val sockets = CopyOnWriteArrayList<WebSocket>()

    @Serializable
    private class Slot(val id: Long, val day: Long, val time: String, val status: ChildChoreStatus)

    init {
        val data = json.parseToJsonElement(dataFile.readText()).jsonObject
        linkTokens = json.decodeFromJsonElement(data.getValue("link_tokens"))
        profile = data.getValue("profile").jsonObject
        balance = profile.getValue("balance").jsonObject.getValue("amount").jsonPrimitive.int
        goals = json.decodeFromJsonElement<List<ChildGoal>>(data.getValue("goals")).toMutableList()
        val today = LocalDate.now()
        for (element in data.getValue("tasks").jsonArray) {
            val task = json.decodeFromJsonElement(ChildTask.serializer(), element)
            tasks[task.id] = task
            json.decodeFromJsonElement<List<Slot>>(element.jsonObject.getValue("schedule")).forEach {
                val time = today.plusDays(it.day).atTime(LocalTime.parse(it.time)).atZone(ZoneId.systemDefault())
                val date = Date.from(time.toInstant())
                chores[it.id] = ChildChore(it.id, date, date.takeIf { _ -> it.status == DONE }, it.status, null, null, task.id)
            }
        }
    }

    /** The base URL, http://127.0.0.1:PORT/. */
    val url: String get() = "http://127.0.0.1:${server.port}/"

    val openSockets: Int get() = sockets.size

    fun start(port: Int = 0) = apply { server.start(InetAddress.getByName("127.0.0.1"), port) }

    fun shutdown() {
        sockets.forEach { it.close(1001, "shutdown") }
        server.shutdown()
    }

    /** The next request it received, in order of arrival. */
    fun takeRequest(): RecordedRequest = checkNotNull(server.takeRequest(5, TimeUnit.SECONDS)) { "No request" }

    // Parent-side changes; each pushes its event to the open sockets.
    @Synchronized
    fun approve(choreId: Long) {
        val chore = setChore(chores.getValue(choreId).copy(status = DONE, finishedDateTime = Date()))
        balance += tasks.getValue(chore.taskId).cost
        push("chore_approved", json.encodeToJsonElement(withTask(chore)))
    }

    @Synchronized
    fun reject(choreId: Long) =
        push("chore_rejected", json.encodeToJsonElement(withTask(setChore(chores.getValue(choreId).copy(status = REJECTED)))))

    @Synchronized
    fun deleteChore(choreId: Long) {
        checkNotNull(chores.remove(choreId)) { "No chore $choreId" }
        push("chore_deleted", buildJsonObject { put("id", choreId) })
    }

    @Synchronized
    fun renameTask(taskId: Long, title: String) {
        tasks[taskId] = tasks.getValue(taskId).copy(title = title)
        push("task_updated", taskJson(taskId))
    }

    /** The parent adds a goal; returns its id. */
    @Synchronized
    fun addGoal(title: String, price: Int): Long {
        val id = goals.maxOf { it.id } + 1
        goals += ChildGoal(title, price, id, goals.first().childId, ChildGoalStatus.CREATED)
        return id
    }

    /** A new task with one pending chore an hour from now; returns the task id. */
    @Synchronized
    fun addTask(title: String, cost: Int): Long {
        val id = tasks.keys.max() + 1
        tasks[id] = ChildTask(id, null, cost, null, tasks.size + 1, null, ChildTaskStatus.CREATED, null, title)
        val choreId = chores.keys.max() + 1
        chores[choreId] = ChildChore(choreId, Date(System.currentTimeMillis() + 3_600_000), null, PENDING, null, null, id)
        push("task_created", taskJson(id))
        return id
    }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return error(400, "Bad request")
        val route = "${request.method} ${url.encodedPath}"
        return try {
            if (route == "POST /auth/child") return link(request.body.readUtf8())
            if (request.method == "GET" && url.pathSegments.first() == "storage") return picture(url.encodedPath)
            if (request.getHeader("Authorization")?.removePrefix("Bearer ") !in accessTokens) {
                return error(401, "Missing or unknown bearer token")
            }
            val zone = runCatching { ZoneId.of(request.getHeader("X-Timezone")) }.getOrElse { ZoneId.systemDefault() }
            when {
                route == "GET /socket" -> MockResponse().withWebSocketUpgrade(socketListener)
                route == "GET /child/profile" -> ok(JsonObject(profile + ("balance" to balanceJson())))
                route == "GET /child/goals" -> goalsPage(url)
                route == "GET /child/chores" -> chorePage(url)
                route == "GET /child/chores/counts" -> counts(url, zone)
                request.method == "PATCH" && url.pathSegments.dropLast(1) == listOf("child", "chores") ->
                    update(url.pathSegments.last().toLongOrNull(), request.body.readUtf8())
                else -> error(404, "No such endpoint: $route")
            }
        } catch (e: RuntimeException) {
            error(400, e.message ?: e.toString())
        }
    }

    private fun link(body: String): MockResponse {
        val token = json.decodeFromString(AuthenticationRequest.serializer(), body).token
        if (token !in linkTokens) return error(403, "Unknown link token")
        val access = "child-" + UUID.randomUUID()
        accessTokens += access
        return ok(json.encodeToJsonElement(AuthenticationResponse(access, "bearer", "child")))
    }

    private fun goalsPage(url: HttpUrl): MockResponse {
        val (page, size) = paging(url)
        return ok(json.encodeToJsonElement(GoalsPageResponse(goals.drop((page - 1) * size).take(size), Pagination(goals.size, page))))
    }

    private fun chorePage(url: HttpUrl): MockResponse {
        val range = date(url, "start_date")..date(url, "end_date")
        val (page, size) = paging(url)
        val found = chores.values.filter { it.datetime in range }.sortedBy { it.datetime }
        val chosen = found.drop((page - 1) * size).take(size).map(::withTask)
        return ok(json.encodeToJsonElement(PageResult(chosen, PageInfo(page, found.size))))
    }

    private fun counts(url: HttpUrl, zone: ZoneId): MockResponse {
        val from = date(url, "start_date").toInstant().atZone(zone).toLocalDate()
        val to = date(url, "end_date").toInstant().atZone(zone).toLocalDate()
        require(ChronoUnit.DAYS.between(from, to) in 0..366) { "Give a range of at most a year" }
        val byDay = chores.values.groupBy { it.datetime.toInstant().atZone(zone).toLocalDate() }
        val counts = generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.map { day ->
            val list = byDay[day].orEmpty()
            fun n(vararg statuses: ChildChoreStatus) = list.count { it.status in statuses }
            ChildChoreCountResponse(day.toString(), n(DONE), n(PENDING, ChildChoreStatus.IN_PROGRESS), n(REJECTED),
                n(ChildChoreStatus.REFUSED), n(APPROVE_WAITING))
        }
        return ok(json.encodeToJsonElement(counts.toList()))
    }

    /** The child marks a chore done (waiting_for_approval) or back to pending. */
    private fun update(id: Long?, body: String): MockResponse {
        val chore = chores[id] ?: return error(404, "No chore $id")
        val change = json.decodeFromString(ChildChoreUpdateBody.serializer(), body)
        if (change.status != PENDING && change.status != APPROVE_WAITING) {
            return error(422, "A child sets only pending or waiting_for_approval")
        }
        val done = change.status == APPROVE_WAITING
        val updated = setChore(chore.copy(status = change.status, comment = change.comment, finishedDateTime = Date().takeIf { done }))
        // No event is named for waiting_for_approval: the task's new state goes out instead.
        if (done) push("task_updated", taskJson(chore.taskId)) else push("chore_pending", json.encodeToJsonElement(withTask(updated)))
        val task = tasks.getValue(chore.taskId)
        return ok(json.encodeToJsonElement(ChildChoreUpdateResponse(updated.id.toInt(), updated.datetime,
            updated.finishedDateTime, updated.status, updated.comment, task)))
    }

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets += webSocket
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets -= webSocket
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets -= webSocket
        }
    }

    private fun push(type: String, payload: JsonElement) {
        val text = json.encodeToString(SyvivexSocketEvent.serializer(), SyvivexSocketEvent(type, payload))
        sockets.forEach { it.send(text) }
    }

    private fun setChore(chore: ChildChore) = chore.also { chores[it.id] = it }

    private fun withTask(chore: ChildChore) = chore.copy(task = tasks[chore.taskId])

    private fun taskJson(taskId: Long) =
        json.encodeToJsonElement(tasks.getValue(taskId).copy(chores = chores.values.filter { it.taskId == taskId }))

    private fun balanceJson() = JsonObject(profile.getValue("balance").jsonObject + ("amount" to JsonPrimitive(balance)))

    private fun ChildTask.copy(title: String = this.title, chores: List<ChildChore>? = this.chores) =
        ChildTask(id, childChallengeId, cost, description, ordering, parentPurpose, status, chores, title)

    private fun paging(url: HttpUrl): Pair<Int, Int> {
        val page = url.queryParameter("page")?.toIntOrNull() ?: 1
        val size = url.queryParameter("size")?.toIntOrNull() ?: 20
        require(page >= 1 && size >= 1) { "page and size start at 1" }
        return page to size
    }

    private fun date(url: HttpUrl, name: String) =
        DateSerializer.parse(requireNotNull(url.queryParameter(name)) { "Missing $name" })

    /**
     * A stored picture: a square in a colour taken from its path.
     */
    private fun picture(path: String): MockResponse {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run { color = Color(path.hashCode() or 0x404040); fillRect(0, 0, 64, 64) }
        val bytes = Buffer().also { ImageIO.write(image, "png", it.outputStream()) }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(bytes)
    }

    /** The parent unlinks the phone: its tokens stop working and its sockets close. */
    @Synchronized
    fun unlink() {
        accessTokens.clear()
        sockets.forEach { it.close(1000, "unlinked") }
    }

    private fun ok(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun error(code: Int, detail: String) =
        ok(buildJsonObject { put("detail", detail) }).setResponseCode(code)
}

/** Starts the stand-in on the port of the backend setting; stdin takes parent-side changes. */
fun main() {
    val backend = BackendServer().start(URI(BackendSettings.baseUrl).port)
    println("Backend stand-in listening on ${backend.url}")
    println("Parent-side changes: approve ID | reject ID | delete ID | rename TASK_ID TITLE | add COST TITLE | unlink")
    generateSequence(::readLine).forEach { line ->
        val words = line.trim().split(" ", limit = 3)
        runCatching {
            when (words[0]) {
                "approve" -> backend.approve(words[1].toLong())
                "reject" -> backend.reject(words[1].toLong())
                "delete" -> backend.deleteChore(words[1].toLong())
                "rename" -> backend.renameTask(words[1].toLong(), words[2])
                "add" -> println("task ${backend.addTask(words[2], words[1].toInt())}")
                "unlink" -> backend.unlink()
                else -> println("unknown command")
            }
        }.onFailure { println("error: ${it.message}") }
    }
    // Without standard input it keeps serving until stopped.
    Thread.currentThread().join()
}

/*
 * Runs DispatchRunnable with three arguments and a final integer that chooses its work. 0 hands an
 * intent to an IntentHandler and completes a task, 1 loads emoji data on an executor, 2 ends a
 * view transition, and 3 and 4 deliver an HTTP response or a failure. Whatever reaches a callback
 * goes into the shared seen list, which each test compares in one assertion.
 */
package app.messaging

import android.content.Intent
import android.widget.FrameLayout
import app.common.LoaderCallback
import app.emoji.init.EmojiLoader
import app.fragment.*
import app.http.*
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.util.concurrent.*
import okhttp3.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val app = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<Any?>()

    @Test
    fun intentTaskCompletesAlsoWhenHandlingThrows() {
        val task = TaskCompletionSource<Void?>()
        // The handler records the action and then throws.
        val handler = IntentHandler { seen += it.action; throw IllegalStateException() }
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(handler, Intent("go"), task, 0).run() }
        // The exception propagates, yet the task is complete, so completion does not depend on the
        // handler succeeding.
        assertEquals(listOf("go", true), seen + task.task.isComplete)
    }

    @Test
    fun emojiLoadWithoutFontProviderFailsAndShutsDown() {
        // A one-thread executor that the run is expected to shut down after the failure.
        val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        val callback = object : LoaderCallback {
            override fun onLoaded(metadata: ByteArray) {}
            override fun onFailed(error: Throwable) { seen += error.message }
        }
        DispatchRunnable(EmojiLoader(app), callback, executor, 1).run()
        // Under Robolectric no font provider is found, so the callback gets this message and the
        // executor ends up shut down.
        assertEquals(listOf("EmojiCompat font provider not available on this device.", true), seen + executor.isShutdown)
    }

    @Test
    fun endedTransitionCompletesTheEffect() {
        val parent = FrameLayout(app)
        // Adding, starting a transition and removing leaves the child pending in the parent's
        // transition. The run must detach it (parent null) and pass the effect to its info
        // callback.
        val child = FrameLayout(app).also { parent.addView(it); parent.startViewTransition(it); parent.removeView(it) }
        val effect = AnimationEffect(EffectInfo { seen += it })
        DispatchRunnable(parent, child, effect, 2).run()
        assertEquals(listOf(effect, null), seen + child.parent)
    }

    @Test
    fun httpOutcomesReachTheCallbackAndCancelledCallsFail() {
        val request = Request.Builder().url("http://127.0.0.1/").build()
        val call = CallHolder(HttpCall(OkHttpClient().newCall(request)))
        val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        val callback = object : HttpCallback {
            override fun onResponse(call: HttpCall, response: HttpResponse) { seen += response.code }
            override fun onFailure(call: HttpCall, error: Throwable) { seen += error.message }
        }
        // Selector 3 delivers the response code and selector 4 delivers the exception message.
        DispatchRunnable(call, callback, response, 3).run()
        DispatchRunnable(call, callback, IOException("timeout"), 4).run()
        call.call.okHttpCall.cancel()
        // After the OkHttp call is cancelled, the same response path reports a failure with
        // message Canceled instead of 200.
        DispatchRunnable(call, callback, response, 3).run()
        assertEquals(listOf(200, "timeout", "Canceled"), seen)
    }
}

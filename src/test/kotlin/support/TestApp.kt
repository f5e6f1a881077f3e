package support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import api.AuthApi
import app.di.SingletonComponent
import backend.BackendServer
import com.google.firebase.auth.FirebaseAuth
import com.syvivex.app.App
import com.syvivex.app.domain.dto.auth.AuthenticationRequest
import com.syvivex.app.screens.main.MainActivity
import http.BackendSettings
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// What the tests share: the backend stand-in, the app's own singleton component, a linked phone.

const val LINK_TOKEN = "LINK-7F3A-MAYA"

fun startBackend(): BackendServer = BackendServer().start().also { System.setProperty(BackendSettings.KEY, it.url) }

fun appComponent() = (RuntimeEnvironment.getApplication() as App).generatedComponent() as SingletonComponent

/**
 * Links the phone as the child screen does: the backend's token, then the sign-in with it.
 */
fun signIn(backend: BackendServer): String = runBlocking {
    val token = (appComponent().authApiProvider.get() as AuthApi).authenticate(AuthenticationRequest(LINK_TOKEN)).accessToken
    FirebaseAuth.getInstance().signInWithCustomToken(token).await()
    backend.takeRequest()
    token
}

/**
 * The main screen of a phone linked to [backend], started.
 */
fun linkedMainScreen(backend: BackendServer) = Robolectric.buildActivity(MainActivity::class.java).also { signIn(backend) }.setup()

/**
 * Ends a test that used [backend]: nobody stays signed in and the stand-in stops.
 */
fun stop(backend: BackendServer) {
    FirebaseAuth.getInstance().signOut()
    backend.shutdown()
}

/**
 * Runs the main looper, its clock moving on with real time, until [condition] holds, for at most
 * ten seconds.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    assertTrue(condition())
}

/**
 * The intent [activity] starts next, once it has started one.
 */
fun nextStarted(activity: Activity): Intent {
    waitFor { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

/**
 * The holder of [list]'s row at [position], once the row is laid out.
 */
fun holderAt(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!
}

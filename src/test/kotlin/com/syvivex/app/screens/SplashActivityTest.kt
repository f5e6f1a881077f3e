/*
 * Checks where the splash screen sends the user, always as a new task. A signed-in child goes to
 * the main screen, and the child's uid becomes the Crashlytics user id. Without a user, the first
 * launch goes to onboarding and later launches go to login selection. Each test signs out first,
 * so only a test that signs in has a user.
 */
package com.syvivex.app.screens

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syvivex.app.screens.login_select.LoginSelectActivity
import com.syvivex.app.screens.main.MainActivity
import com.syvivex.app.screens.onboarding.OnboardingActivity
import com.syvivex.app.screens.splash.SplashActivity
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun signOut() = FirebaseAuth.getInstance().signOut()

    /**
     * The screen the launcher opens, as the only one of a new task.
     */
    private fun routedScreen(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs any work posted to the main looper, so the splash screen has started its next
        // screen before the intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(splash).nextStartedActivity
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The intent must carry both the new-task and clear-task flags.
        assertEquals(newTask, intent.flags and newTask)
        return intent.component!!.className
    }

    @Test
    fun signedInChildGoesToTheMainScreenWithItsCrashReportId() {
        FirebaseAuth.getInstance().signInWithCustomToken("child-token")
        assertEquals(MainActivity::class.java.name, routedScreen())
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, FirebaseCrashlytics.getInstance().reportedUserId)
    }

    @Test
    fun firstLaunchGoesToOnboarding() {
        // No preference is written, so first_launch takes its default and routing picks
        // onboarding.
        assertEquals(OnboardingActivity::class.java.name, routedScreen())
    }

    @Test
    fun laterLaunchGoesToLoginSelect() {
        // commit writes the preference synchronously, before the splash screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean("first_launch", false).commit()
        assertEquals(LoginSelectActivity::class.java.name, routedScreen())
    }
}

/*
 * Checks the profile tab of the main screen against a backend started for each test: the child's
 * name, balance and avatar, opening a document, and the two ways the app starts over, through the
 * disconnect button or when the backend unlinks the phone. The last test calls resolveAvatar on
 * the tab's view model. Known codes map to drawables, unknown or null codes fall back to one
 * drawable, and a storage path becomes a URL on the backend.
 */
package com.syvivex.app.screens

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import app.profile.ProfileFragment
import app.profilestate.AvatarResult
import com.google.firebase.auth.FirebaseAuth
import com.syvivex.app.R
import com.syvivex.app.screens.document.DocumentActivity
import com.syvivex.app.screens.document.model.DocumentType
import com.syvivex.app.screens.main.MainActivity
import com.syvivex.app.screens.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.linkedMainScreen
import support.stop
import support.startBackend
import support.waitFor
import support.nextStarted

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    private val backend = startBackend()

    @After
    fun tearDown() = stop(backend)

    /**
     * Switches to the third tab and returns the activity together with its single ProfileFragment.
     */
    private fun profileTab(): Pair<MainActivity, ProfileFragment> {
        val main = linkedMainScreen(backend).get()
        main.binding.tabBar.tab3.performClick()
        return main to main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
    }

    /**
     * The app starts over from its launch screen, as the only screen of a new task.
     */
    private fun assertStartsOver(main: MainActivity) {
        val next = nextStarted(main)
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun showsTheChildAndDisconnects() {
        val (main, profile) = profileTab()
        val binding = profile.binding
        // The profile loads asynchronously, so the other fields are read only after the name shows
        // up.
        waitFor { binding.name.text.toString() == "Maya" }
        assertEquals("Balance: 35", binding.balance.text.toString())
        assertEquals(R.drawable.ico_currency_coin, shadowOf(binding.currencyIcon.drawable).createdFromResId)
        // The avatar starts as a bundled drawable, before any URL is set.
        assertEquals(R.drawable.pickup_avatar_whitegirl2, shadowOf(binding.avatar.drawable).createdFromResId)

        val url = backend.url + "storage/avatars/maya.png"
        // copy replaces only avatarResult in the state. Once the image at the backend URL loads,
        // the view holds a BitmapDrawable.
        profile.viewModelLazy.value.updateState { copy(avatarResult = AvatarResult(avatarUrl = url)) }
        waitFor { binding.avatar.drawable is BitmapDrawable }

        binding.termsButton.performClick()
        val document = shadowOf(main).nextStartedActivity
        assertEquals(DocumentActivity::class.java.name, document.component!!.className)
        // The terms button opens DocumentActivity with the TERMS type in the documentType extra.
        assertEquals(DocumentType.TERMS, document.getSerializableExtra("documentType"))

        binding.disconnectButton.performClick()
        assertStartsOver(main)
    }

    @Test
    fun unlinkedPhoneIsRefusedByTheSocketAndStartsOver() {
        val (main, _) = profileTab()
        // The socket must be open first, so the backend's unlink reaches the app and sends it back
        // to the launch screen.
        waitFor { backend.openSockets == 1 }
        backend.unlink()
        assertStartsOver(main)
    }

    @Test
    fun avatarsComeFromTheirCodeOrTheFileStorage() = runBlocking {
        val viewModel = profileTab().second.viewModelLazy.value
        // "indian.male" is a known code. "martian" and null both fall back to ic_pickup_kid.
        assertEquals(R.drawable.pic_kid_indian, viewModel.resolveAvatar("indian.male").avatarRes)
        assertEquals(R.drawable.ic_pickup_kid, viewModel.resolveAvatar("martian").avatarRes)
        assertEquals(R.drawable.ic_pickup_kid, viewModel.resolveAvatar(null).avatarRes)
        // A storage path resolves to the backend URL followed by "storage/" and the path.
        assertEquals(AvatarResult(avatarUrl = backend.url + "storage/avatars/7.png"), viewModel.resolveAvatar("avatars/7.png"))
    }
}

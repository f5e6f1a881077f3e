/*
 * Covers the QR scanner and the child selection screen. CameraFrames feeds the scanner a code.
 * With shouldReturnData true, the scanner finishes with the code as its result; without the extra,
 * it starts ChildSelectActivity as a new task. Child selection sends the code to the backend:
 * LINK_TOKEN signs the phone in and lists one child, while a refused code shows the refusal text
 * and leaves nobody signed in. Every test starts signed out, and afterwards the queued camera
 * frames are cleared and the backend stops.
 */
package com.syvivex.app.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import app.graphics.ScanOverlayDrawable
import camera.CameraFrames
import com.google.firebase.auth.FirebaseAuth
import com.syvivex.app.R
import com.syvivex.app.screens.child_select.ChildSelectActivity
import com.syvivex.app.screens.main.MainActivity
import com.syvivex.app.screens.qr_code_scanner.QrCodeScannerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.LINK_TOKEN
import support.nextStarted
import support.startBackend
import support.stop
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class ScanAndLinkTest {
    private val backend = startBackend()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both flags together. Tests compare intent flags masked with this value, so any extra flags
     * don't matter.
     */
    private val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

    @Before
    fun signOut() = FirebaseAuth.getInstance().signOut()

    @After
    fun tearDown() {
        CameraFrames.clear()
        stop(backend)
    }

    private fun scanner(returnData: Boolean?): QrCodeScannerActivity {
        val intent = Intent(context, QrCodeScannerActivity::class.java)
        // Null leaves the extra out, so the scanner falls back to its default.
        if (returnData != null) intent.putExtra("shouldReturnData", returnData)
        return Robolectric.buildActivity(QrCodeScannerActivity::class.java, intent).setup().get()
    }

    @Test
    fun scannerReturnsTheCodeToItsCaller() {
        // The frame is queued before the activity exists, so the scanner reads it as soon as it
        // starts.
        CameraFrames.show("LINK-1234")
        val activity = scanner(returnData = true)
        // The scanner asks for camera permission, shows the back button, and draws the scan
        // overlay.
        assertTrue(Manifest.permission.CAMERA in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertEquals(View.VISIBLE, activity.binding.backButton.visibility)
        assertTrue(activity.binding.overlay.background is ScanOverlayDrawable)
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("LINK-1234", shadowOf(activity).resultIntent.getStringExtra("qrCodeData"))
    }

    @Test
    fun scannerOpensChildSelectionAsANewTask() {
        val activity = scanner(returnData = null)
        // Without the return-data extra, the back button is hidden.
        assertEquals(View.GONE, activity.binding.backButton.visibility)
        // The first started activity is the permission request. Reading it here means nextStarted
        // returns the child selection intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)
        CameraFrames.show("LINK-5678")
        val next = nextStarted(activity)
        assertEquals(ChildSelectActivity::class.java.name, next.component!!.className)
        assertEquals("LINK-5678", next.getStringExtra("qrCodeData"))
        // The scanner tells child selection it cannot go back, opens it as a new task, and does
        // not finish itself.
        assertFalse(next.getBooleanExtra("canReturnBack", true))
        assertEquals(newTask, next.flags and newTask)
        assertFalse(activity.isFinishing)
    }

    private fun childSelect(code: String, canReturnBack: Boolean) = Robolectric.buildActivity(
        ChildSelectActivity::class.java,
        Intent(context, ChildSelectActivity::class.java).putExtra("qrCodeData", code).putExtra("canReturnBack", canReturnBack)
    ).setup().get()

    @Test
    fun knownCodeLinksThePhoneAndPickingTheChildOpensTheMainScreen() {
        val activity = childSelect(LINK_TOKEN, canReturnBack = true)
        // One child row shows once the code links the phone, and a Firebase user is then signed
        // in.
        waitFor { activity.binding.recyclerView.childCount == 1 }
        assertTrue(FirebaseAuth.getInstance().currentUser != null)
        assertEquals(View.GONE, activity.binding.headerView.visibility)

        // Reset asks for a new code by starting the scanner for a result, with request code 1097
        // and shouldReturnData true.
        activity.binding.resetButton.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1097, scan.requestCode)
        assertTrue(scan.intent.getBooleanExtra("shouldReturnData", false))

        // Start opens the main screen as a new task.
        activity.binding.startButton.performClick()
        val main = nextStarted(activity)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(newTask, main.flags and newTask)

        activity.binding.stopButton.performClick()
        waitFor { activity.isFinishing }
    }

    @Test
    fun refusedCodeShowsTheRefusalAndSignsNobodyIn() {
        val activity = childSelect("LINK-NOPE", canReturnBack = false)
        // With canReturnBack false, the reset button stays hidden.
        assertEquals(View.GONE, activity.binding.resetButton.visibility)
        waitFor { activity.binding.headerView.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.child_select_refused), activity.binding.headerView.text.toString())
        // After the refusal, the loading view is hidden and the list is empty.
        assertEquals(View.GONE, activity.binding.loadingView.visibility)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(0, activity.binding.recyclerView.childCount)
    }
}

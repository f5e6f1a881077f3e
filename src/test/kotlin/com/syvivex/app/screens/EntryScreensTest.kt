/*
 * Checks navigation from three entry screens. Either login option starts ScanQrCodeActivity and
 * finishes. The notification icon shows a check mark without navigating, while the title and
 * subtitle start the scan screen for a result. The scan card opens the scanner without the
 * return-data extra, and back finishes.
 */
package com.syvivex.app.screens

import com.syvivex.app.R
import com.syvivex.app.screens.login_select.LoginSelectActivity
import com.syvivex.app.screens.notification.NotificationActivity
import com.syvivex.app.screens.qr_code_scanner.QrCodeScannerActivity
import com.syvivex.app.screens.scan_qr_code.ScanQrCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EntryScreensTest {
    @Test
    fun bothLoginOptionsOpenTheSignUpScreenAndFinish() {
        // A new activity is built for each option because the first click finishes it.
        for (option in 1..2) {
            val activity = Robolectric.buildActivity(LoginSelectActivity::class.java).setup().get()
            (if (option == 1) activity.binding.option1 else activity.binding.option2).performClick()
            assertEquals(ScanQrCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun notificationIconShowsTheCheckMarkAndItsTextsOpenTheSignUpScreen() {
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val icon = activity.binding.icon
        icon.performClick()
        // The icon's drawable must come from the check-mark resource, and the click starts
        // nothing.
        assertEquals(R.drawable.check_mark_notification, shadowOf(icon.drawable).createdFromResId)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        for (text in listOf(activity.binding.title, activity.binding.subtitle)) {
            text.performClick()
            // Reading the next started-for-result intent consumes it, so each text's click is
            // checked on its own.
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(ScanQrCodeActivity::class.java.name, started.component!!.className)
        }
    }

    @Test
    fun scanScreenCardOpensTheScannerAndBackFinishes() {
        val activity = Robolectric.buildActivity(ScanQrCodeActivity::class.java).setup().get()
        activity.binding.scanCard.performClick()
        val scanner = shadowOf(activity).nextStartedActivity
        assertEquals(QrCodeScannerActivity::class.java.name, scanner.component!!.className)
        // The scanner is opened without shouldReturnData, and the scan screen stays open.
        assertFalse(scanner.hasExtra("shouldReturnData"))
        assertFalse(activity.isFinishing)
        activity.binding.backButton.performClick()
        assertTrue(activity.isFinishing)
    }
}

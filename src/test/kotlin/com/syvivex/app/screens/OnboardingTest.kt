/*
 * Exercises the onboarding pager: moving between pages, the status bar's appearance, insets, the
 * scan button on the last page, and how the parent-app button chooses between an installed app and
 * its store page. Activities go through a full setup. page() jumps to a position without animation
 * and takes that page's holder from the RecyclerView inside ViewPager2. The last test drives
 * PageChangeDispatcher directly: it forwards callbacks in list order and fails when a callback
 * changes the list during dispatch.
 */
package com.syvivex.app.screens

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.onboarding.PageChangeDispatcher
import app.steps.StepHolder
import com.syvivex.app.screens.onboarding.OnboardingActivity
import com.syvivex.app.screens.qr_code_scanner.QrCodeScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.waitFor
import support.holderAt
import support.nextStarted

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private fun onboarding() = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

    private fun OnboardingActivity.page(position: Int): StepHolder {
        // Passing false skips the animation, so the page is laid out at once and holderAt can
        // reach its holder.
        binding.pager.setCurrentItem(position, false)
        // ViewPager2 holds its RecyclerView as child 0.
        val pages = binding.pager.getChildAt(0) as RecyclerView
        return holderAt(pages, position) as StepHolder
    }

    /**
     * True when the status bar is set for a light background.
     */
    private fun OnboardingActivity.lightBars() = WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars

    @Test
    fun pagesLeadToTheScannerAndClearTheFirstLaunch() {
        val activity = onboarding()
        val binding = activity.binding
        // setup has already run onCreate, which must store first_launch as false. The default of
        // true makes a missing key fail the assertion.
        assertFalse(activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getBoolean("first_launch", true))
        // One indicator dot for each of the five pages.
        waitFor { binding.pageIndicatorLayout.childCount == 5 }
        assertEquals(View.VISIBLE, binding.nextButton.visibility)
        // The bars are not light on page 0 and become light once page 1 is shown.
        assertFalse(activity.lightBars())
        binding.nextButton.performClick()
        waitFor { binding.pager.currentItem == 1 }
        assertTrue(activity.lightBars())

        // A top system-bar inset of 48 must reach the first page's state in the view model.
        ViewCompat.dispatchApplyWindowInsets(binding.pager, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 48, 0, 0)).build())
        assertEquals(48, activity.viewModel.value.pages.first().topInset)

        // The parent-app button is hidden on page 2. The other test clicks it on pages 3 and 4.
        assertEquals(View.GONE, activity.page(2).binding.parentAppButton.visibility)
        activity.page(4)
        // Page 4 replaces the next button and the indicator with the scan button, and going back
        // to page 3 brings the indicator back.
        waitFor { binding.scanQrCodeButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.nextButton.visibility)
        assertEquals(View.GONE, binding.pageIndicatorLayout.visibility)
        binding.scanQrCodeButton.performClick()
        val scanner = nextStarted(activity)
        assertEquals(QrCodeScannerActivity::class.java.name, scanner.component!!.className)
        // With shouldReturnData false, the scanner moves on to child selection instead of
        // returning a result, and the clear-task flag removes onboarding from the back stack.
        assertFalse(scanner.getBooleanExtra("shouldReturnData", true))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, scanner.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.page(3)
        waitFor { binding.pageIndicatorLayout.visibility == View.VISIBLE }
    }

    @Test
    fun parentAppOpensWhenInstalledAndItsStorePageOtherwise() {
        val activity = onboarding()
        activity.page(3).binding.parentAppButton.performClick()
        // With the parent app not installed, the button opens its store page URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.syvivex.parent", nextStarted(activity).dataString)

        val packages = shadowOf(activity.packageManager)
        // Installs the package and registers a launcher activity for it, so the same button now
        // starts that activity.
        packages.installPackage(PackageInfo().apply { packageName = "com.syvivex.parent" })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.syvivex.parent")
        packages.addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.syvivex.parent"; name = "com.syvivex.parent.Main" }
        })
        activity.page(4).binding.parentAppButton.performClick()
        assertEquals("com.syvivex.parent.Main", nextStarted(activity).component!!.className)
    }

    @Test
    fun dispatcherForwardsPageEventsInOrderAndRefusesChangesDuringDispatch() {
        val calls = mutableListOf<String>()
        val dispatcher = PageChangeDispatcher()
        @Suppress("UNCHECKED_CAST")
        val callbacks = dispatcher.target as ArrayList<Any>
        for (name in listOf("a", "b")) callbacks += object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { calls += "$name$position" }
            // Adding to the list while the dispatcher iterates over it causes a
            // ConcurrentModificationException. The dispatcher rethrows it as the cause of an
            // IllegalStateException.
            override fun onPageScrollStateChanged(state: Int) { callbacks += this }
        }
        // Both callbacks receive position 2, in the order they were added.
        dispatcher.onPageSelected(2)
        assertEquals(listOf("a2", "b2"), calls)
        val error = assertThrows(IllegalStateException::class.java) { dispatcher.onPageScrollStateChanged(1) }
        assertSame(ConcurrentModificationException::class.java, error.cause!!.javaClass)
    }
}

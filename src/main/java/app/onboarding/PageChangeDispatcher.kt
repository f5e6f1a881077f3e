/*
 * Forwards ViewPager2 page events, either by fanning them out to other callbacks or by updating
 * onboarding screens. Fan-out rethrows list changes made during dispatch as IllegalStateException.
 * Scroll events do nothing unless kind is 0. For the pager-view case, page selection toggles the
 * indicator, next and scan controls and tints each indicator.
 */
package app.onboarding

import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.common.LoaderCallback
import com.syvivex.app.R
import com.syvivex.app.databinding.OnboardingBinding
import main.ScreenPresenter
import com.syvivex.app.screens.onboarding.OnboardingActivity
import java.util.ConcurrentModificationException

/**
 * Page change callback whose behaviour depends on [kind]:
 * 0 forwards every event to the callbacks held in [target],
 * 1 updates the onboarding activity, any other value updates the onboarding pager views.
 */
class PageChangeDispatcher : ViewPager2.OnPageChangeCallback {
	val target: Any
	val kind: Int

	constructor(target: Any, kind: Int) : super() {
		this.target = target
		this.kind = kind
	}

	/**
	 * Starts with an empty callback list, capacity 3, in fan-out mode; callbacks are added to
	 * target afterwards.
	 */
	constructor() : this(ArrayList<Any>(3), 0)

	override fun onPageScrollStateChanged(state: Int) {
		when (kind) {
			0 -> {
				try {
					for (callback in target as ArrayList<*>) {
						(callback as ViewPager2.OnPageChangeCallback).onPageScrollStateChanged(state)
					}
				} catch (e: ConcurrentModificationException) {
					// Iterating the ArrayList while a callback adds or removes another fails fast;
					// the original exception is kept as the cause.
					throw IllegalStateException(
						"Adding and removing callbacks during dispatch to callbacks is not supported",
						e
					)
				}

			}
			else -> {
			}
		}
	}

	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
		when (kind) {
			0 -> {
				try {
					for (callback in target as ArrayList<*>) {
						(callback as ViewPager2.OnPageChangeCallback).onPageScrolled(
							position,
							positionOffset,
							positionOffsetPixels
						)
					}
				} catch (e: ConcurrentModificationException) {
					throw IllegalStateException(
						"Adding and removing callbacks during dispatch to callbacks is not supported",
						e
					)
				}

			}
			else -> {
			}
		}
	}

	override fun onPageSelected(position: Int) {
		when (kind) {
			0 -> {
				try {
					for (callback in target as ArrayList<*>) {
						(callback as ViewPager2.OnPageChangeCallback).onPageSelected(position)
					}
				} catch (e: ConcurrentModificationException) {
					throw IllegalStateException(
						"Adding and removing callbacks during dispatch to callbacks is not supported",
						e
					)
				}

			}
			1 -> {
				// Page 0 gets false for both bar settings, and every later page gets true.
				val lightBars = position != 0
				(target as OnboardingActivity).setSystemBarsAppearance(lightBars, lightBars)
			}
			else -> {
				val binder = target as ScreenPresenter
				// With four pages lastIndex is 3, so selecting index 3 shows the scan button and
				// hides the indicator and next button.
				val lastIndex = (binder.host as PageNavigator).pages.size - 1
				val binding = binder.binding as OnboardingBinding
				// The last page swaps the indicator and next button for the scan button
				if (position == lastIndex) {
					binding.pageIndicatorLayout.visibility = View.GONE
					binding.scanQrCodeButton.visibility = View.VISIBLE
					binding.nextButton.visibility = View.GONE
				} else {
					binding.pageIndicatorLayout.visibility = View.VISIBLE
					binding.scanQrCodeButton.visibility = View.GONE
					binding.nextButton.visibility = View.VISIBLE
				}
				// Both colours are resolved from the binding's context on every selection.
				val unselectedColor = ContextCompat.getColor(LoaderCallback.contextOf(binding), R.color.page_indicator)
				val selectedColor = ContextCompat.getColor(LoaderCallback.contextOf(binding), R.color.page_indicator_selected)
				// Only the indicator whose index equals position gets the selected colour;
				// position 2 tints indicator 2 and greys the rest.
				binder.pageIndicators.forEachIndexed { index, pageIndicator ->
					pageIndicator.setColorFilter(if (position == index) selectedColor else unselectedColor)
				}
			}
		}
	}
}

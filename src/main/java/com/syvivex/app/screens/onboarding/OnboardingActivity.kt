/*
 * Runs the onboarding pager and records in AppPreferences that the first launch is over as soon as
 * the screen is created. The root view is padded by the system bar insets, and the view model is
 * reached lazily through viewModels.
 */
package com.syvivex.app.screens.onboarding

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.MvvmActivity
import dagger.hilt.android.AndroidEntryPoint
import com.syvivex.app.databinding.OnboardingBinding
import insets.WindowInsetsUtils
import javax.inject.Inject
import app.onboarding.OnboardingViewModel
import app.preferences.AppPreferences
import utils.setEdgeToEdge

@AndroidEntryPoint
class OnboardingActivity : MvvmActivity<OnboardingBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, recreation included, before any page is seen; apply() writes the
        // value asynchronously.
        appPreferences.preferences
            .edit()
            .putBoolean("first_launch", false)
            .apply()

        setEdgeToEdge(window, false)

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun createBinding(): OnboardingBinding {
        return OnboardingBinding.inflate(layoutInflater).also {
            WindowInsetsUtils.applyWindowInsets(it.root) { view, windowInsets ->
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                windowInsets
            }
        }
    }

    /**
     * Hilt fills this during super.onCreate, so it is ready when onCreate reads it.
     */
    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Holds the Lazy from viewModels, not the view model itself; the view model is created on the
     * first read of its value.
     */
    val viewModel = viewModels<OnboardingViewModel>()
}

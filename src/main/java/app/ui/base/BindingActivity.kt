/*
 * Base activity that shows a view binding's root as its content, injects itself through an
 * activity component built from the application's singleton component, and creates view models
 * with a ViewModelFactory wrapping the default factory. Injection runs from the context-available
 * callback, which fires inside super.onCreate, so subclasses can read injected fields once that
 * call returns.
 */
package app.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.components.ComponentManagerHolder
import app.di.ActivityComponent
import app.di.SingletonComponent
import app.di.ViewModelFactory
import compat.CompatStateProvider
import placeholder.EmptyBinding

abstract class BindingActivity<B : ViewBinding> : FragmentActivity() {

    /**
     * Created on first access, which onCreate triggers when it compares the binding with
     * EmptyBinding.NONE.
     */
    val binding by lazy { createBinding() }

    abstract fun createBinding(): B

    init {
        // Registered in init, before onCreate restores saved state.
        savedStateRegistry.registerSavedStateProvider("androidx:appcompat", CompatStateProvider(this))
        addOnContextAvailableListener {
            baseContext.applicationContext.run {
                // Screens that own a component manager inject themselves.
                if (this@BindingActivity !is ComponentManagerHolder) {
                    // The application context must implement ComponentManagerHolder and yield a
                    // SingletonComponent, or these casts throw ClassCastException.
                    val singleton = (this as ComponentManagerHolder).generatedComponent() as SingletonComponent
                    ActivityComponent(this@BindingActivity, singleton).inject()
                }
            }
        }
    }

    /**
     * The app's view models are built from its components.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the default screen orientation
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // With EmptyBinding.NONE, no content view is set here.
        if (binding != EmptyBinding.NONE) {
            setContentView(binding.root)
        }
    }

    fun setSystemBarsAppearance(lightStatusBars: Boolean, lightNavigationBars: Boolean) {
        with (WindowCompat.getInsetsController(window, window.decorView)) {
            isAppearanceLightStatusBars = lightStatusBars
            isAppearanceLightNavigationBars = lightNavigationBars
        }

        // Also update the legacy system UI visibility flags of the decor view
        with (window) {
            with (decorView) {
                // Sets or clears each light flag on the current visibility bits; for example,
                // passing false for both clears only those two flags and keeps every other bit.
                val statusBarsVisibility = if (lightStatusBars) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                systemUiVisibility = if (lightNavigationBars) {
                    statusBarsVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                } else {
                    statusBarsVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }
}

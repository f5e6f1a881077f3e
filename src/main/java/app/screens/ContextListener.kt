package app.screens

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.components.ComponentManagerHolder
import app.di.ActivityComponent
import com.syvivex.app.screens.child_select.ChildSelectActivity
import com.syvivex.app.screens.splash.SplashActivity

/**
 * Injects an activity that owns its component manager, once, when its context is available;
 * [kind] 0 is the child selection screen, any other the launch screen.
 */
class ContextListener(private val activity: ComponentManagerHolder, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        val alreadyInjected = when (kind) {
            0 -> (activity as ChildSelectActivity).injected.also { activity.injected = true }
            else -> (activity as SplashActivity).injected.also { activity.injected = true }
        }
        if (!alreadyInjected) (activity.generatedComponent() as ActivityComponent).inject()
    }
}

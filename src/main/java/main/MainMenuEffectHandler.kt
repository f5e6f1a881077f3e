/*
 * Watches the profile view model's event flow and reacts to a single event, Disconnected, by
 * relaunching the app at the splash screen; every other event is ignored.
 */
package main

import android.content.Intent
import androidx.fragment.app.Fragment
import app.profile.ChildProfileViewModelContract
import app.profilestate.ProfileUiEvent
import com.syvivex.app.screens.splash.SplashActivity
import mvvm.EffectViewModel

/**
 * A disconnected phone starts the app over, from the launch screen.
 */
class MainMenuEffectHandler(private val fragment: Fragment, source: ChildProfileViewModelContract) :
    EffectViewModel<ChildProfileViewModelContract, ProfileUiEvent> {
    override val effects = source.events

    override fun handleEffect(effect: Any?) {
        if (effect == ProfileUiEvent.Disconnected) {
            // Together, NEW_TASK and CLEAR_TASK discard the current task before SplashActivity
            // starts, so Back cannot return to the disconnected screens.
            fragment.startActivity(
                Intent(fragment.requireContext(), SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}

/*
 * Chooses where the app goes at launch and sets up this activity's dependency-injection component.
 * The ActivityComponentManager is created lazily on first use. The activity's default ViewModel
 * creation extras are handed to the manager's injection holder and cleared again in onDestroy. In
 * onStart the destination LiveData of SplashViewModel is set to the main screen, onboarding or
 * login, depending on the Firebase user and the first_launch preference.
 */
package com.syvivex.app.screens.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import app.components.ComponentManagerHolder
import app.injection.InjectionHolder
import insets.InsetsHelper
import app.managers.ActivityComponentManager
import app.launch.OpenLoginEffect
import app.launch.OpenMainScreenEffect
import app.launch.OpenOnboardingEffect
import app.screens.ScreenInsetsBinder
import app.screens.ContextListener
import app.settings.SplashViewModel
import app.ui.base.MvvmActivity
import app.views.UiUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syvivex.app.databinding.SplashBinding

@SuppressLint("CustomSplashScreen")
class SplashActivity : MvvmActivity<SplashBinding>(), ComponentManagerHolder {

    val viewModel: SplashViewModel by viewModels()

    override fun createBinding(): SplashBinding {
        return SplashBinding.inflate(layoutInflater).also {
            InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(it, 14))
        }
    }

    /**
     * Volatile lets the double-checked locking in componentManager() see a manager created on
     * another thread without taking the lock again.
     */
    @Volatile var componentManager: ActivityComponentManager? = null
    val componentManagerLock = Any()

    var injectionHolder: InjectionHolder? = null

    /**
     * Asking for the generated component creates the manager if it does not exist yet.
     */
    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    init {
        addOnContextAvailableListener(ContextListener(this, 4))
    }

    var injected = false

    /**
     * The null check is repeated inside the lock, so two threads racing here still create only one
     * manager.
     */
    fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * super.onCreate runs here, not in onCreate. Extras are stored only when the application is a
     * ComponentManagerHolder and the holder has none yet, so earlier extras are never overwritten.
     */
    fun initializeInjection(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is ComponentManagerHolder) {
            val holder = componentManager().injectionHolder()
            injectionHolder = holder
            if (holder.creationExtras == null) {
                holder.creationExtras = defaultViewModelCreationExtras
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come first, because it is the only place super.onCreate is called.
        initializeInjection(savedInstanceState)
        UiUtils.setFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setSystemBarsAppearance(false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the extras keeps the holder from holding on to this activity's extras after it
        // is destroyed.
        injectionHolder?.creationExtras = null
    }

    /**
     * Checks run in order and the first match wins: a signed-in user goes to the main screen;
     * otherwise a missing first_launch key counts as true, so a new install goes to onboarding;
     * otherwise login.
     */
    override fun onStart() {
        super.onStart()
        val splashViewModel = viewModel
        val currentUser = FirebaseAuth.getInstance().currentUser
        val destination = splashViewModel.destination
        if (currentUser != null) {
            FirebaseCrashlytics.getInstance().setUserId(currentUser.uid)
            destination.value = OpenMainScreenEffect
            return
        }
        if (splashViewModel.appPreferences.preferences.getBoolean("first_launch", true)) {
            destination.value = OpenOnboardingEffect
            return
        }
        destination.value = OpenLoginEffect
    }
}

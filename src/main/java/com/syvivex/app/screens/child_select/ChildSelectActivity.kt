package com.syvivex.app.screens.child_select

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.X
import androidx.lifecycle.e0_2
import app.screens.ContextListener
import app.screens.ScreenInsetsBinder
import app.ui.base2.MvvmActivity
import binding.ScreenBinding
import childselect.ChildSelectViewModel
import childselect.QrCodeTask
import chores.ChoresViewModel
import com.bumptech.glide.c_2
import coroutines.CoroutineHelper
import databinding.ActivityChildSelectBinding
import insets.InsetsHelper
import state.ScreenBinder

class ChildSelectActivity : MvvmActivity(), T5.b_2<Any> {
    var screenBinder: ScreenBinder? = null

    val viewModel: ChildSelectViewModel by viewModels()

    // Component manager, created once on first use.
    @Volatile
    var componentManagerField: R5.b_2? = null
    val componentLock = Any()
    var injected = false

    init {
        j(ContextListener(this, 0))
    }

    // Returns the component manager, creating it under componentLock if needed.
    val componentManager: R5.b_2 get() {
        // Double-checked locking. The unlocked read skips the lock once the manager exists. The
        // second check inside the lock stops two threads from each creating one. The field is
        // volatile so another thread never sees a half-built manager.
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = R5.b_2(this)
                }
            }
        }

        return componentManagerField!!
    }

    override fun c(): Any {
        return componentManager.c()
    }

    // Called when the activity is first created.
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs super.onCreate and the binder setup before any QR data is handled.
        createWithComponents(savedInstanceState)

        setSystemBarsAppearance(true, true)

        // A missing extra gives null, which handleQrCode ignores.
        val qrCodeData = intent.getStringExtra("qrCodeData")
        handleQrCode(qrCodeData)
    }

    // Runs the base onCreate and hands the creation extras to the screen binder.
    fun createWithComponents(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // screenBinder stays null when the application does not implement T5.b_2, and the safe
        // call in onDestroy then does nothing.
        if (application is T5.b_2<*>) {
            val binder = componentManager.screenBinder()
            screenBinder = binder
            // Extras that are already present are kept, not replaced.
            if (binder.extras == null) {
                binder.extras = e()
            }
        }
    }

    // Called when this activity is destroyed. Drops the creation extras held by the screen binder.
    override fun onDestroy() {
        super.onDestroy()
        screenBinder?.extras = null
    }

    // Handles a successful result that carries QR code data.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Other request codes, results that are not RESULT_OK and results without the extra
            // are all ignored.
            QR_CODE -> if (resultCode == RESULT_OK) handleQrCode(data?.getStringExtra("qrCodeData"))
        }
    }

    // Inflates the child select layout and applies insets to its root.
    override fun createBinding(): ScreenBinding {
        return ActivityChildSelectBinding.inflate(layoutInflater).also {
            InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(it, 0))
        }
    }

    // Wraps the default view model factory.
    override fun d(): e0_2 {
        return c_2.v(this, super.d())
    }

    // Passes the QR code data, if any, to the view model in its scope.
    private fun handleQrCode(qrCodeData: String?) {
        val model = viewModel
        if (qrCodeData != null) {
            CoroutineHelper.launchSafely(X.g(model), QrCodeTask(model, qrCodeData, null), ChoresViewModel(model, 1))
        }
    }

    companion object {
        private const val QR_CODE = 1097
        const val INITIAL_INDEX = 0
    }
}

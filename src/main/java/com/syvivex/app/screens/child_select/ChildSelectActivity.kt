package com.syvivex.app.screens.child_select

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.components.ComponentManagerHolder
import app.coroutines.launchSafely
import app.injection.InjectionHolder
import app.managers.ActivityComponentManager
import app.screens.ContextListener
import app.screens.ScreenInsetsBinder
import app.ui.base.MvvmActivity
import app.childselect.ChildSelectViewModel
import app.childselect.QrCodeTask
import chores.ChildSelectErrorHandler
import com.syvivex.app.databinding.ActivityChildSelectBinding
import insets.InsetsHelper

class ChildSelectActivity : MvvmActivity<ActivityChildSelectBinding>(), ComponentManagerHolder {
    var injectionHolder: InjectionHolder? = null

    val viewModel: ChildSelectViewModel by viewModels()

    // Component manager, created once on first use.
    @Volatile
    var componentManagerField: ActivityComponentManager? = null
    val componentLock = Any()
    var injected = false

    init {
        addOnContextAvailableListener(ContextListener(this, 0))
    }

    // Returns the component manager, creating it under componentLock if needed.
    val componentManager: ActivityComponentManager get() {
        // Double-checked locking. The unlocked read skips the lock once the manager exists. The
        // second check inside the lock stops two threads from each creating one. The field is
        // volatile so another thread never sees a half-built manager.
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = ActivityComponentManager(this)
                }
            }
        }

        return componentManagerField!!
    }

    override fun generatedComponent(): Any {
        return componentManager.generatedComponent()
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

        // injectionHolder stays null when the application does not implement ComponentManagerHolder, and the safe
        // call in onDestroy then does nothing.
        if (application is ComponentManagerHolder) {
            val binder = componentManager.injectionHolder()
            injectionHolder = binder
            // Extras that are already present are kept, not replaced.
            if (binder.creationExtras == null) {
                binder.creationExtras = defaultViewModelCreationExtras
            }
        }
    }

    // Called when this activity is destroyed. Drops the creation extras held by the injection holder.
    override fun onDestroy() {
        super.onDestroy()
        injectionHolder?.creationExtras = null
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
    override fun createBinding(): ActivityChildSelectBinding {
        return ActivityChildSelectBinding.inflate(layoutInflater).also {
            InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(it, 0))
        }
    }

    // Passes the QR code data, if any, to the view model in its scope.
    private fun handleQrCode(qrCodeData: String?) {
        val model = viewModel
        if (qrCodeData != null) {
            launchSafely(model.viewModelScope, QrCodeTask(model, qrCodeData), ChildSelectErrorHandler(model, 1))
        }
    }

    companion object {
        private const val QR_CODE = 1097
        const val INITIAL_INDEX = 0
    }
}

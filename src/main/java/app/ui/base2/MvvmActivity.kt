package app.ui.base2

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import di.InstanceSource
import mvvm.EffectCollector
import mvvm.EffectViewModel
import mvvm.MvvmView
import mvvm.StateCollector
import scopes.ScopeLauncher

abstract class MvvmActivity : BindingActivity() {

    lateinit var mvvmView: InstanceSource<MvvmView>

    lateinit var mvvmEffectHandler: InstanceSource<EffectViewModel<*,*>>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both sources must be injected before this point, and a null get() throws
        // NullPointerException.
        super.onCreate(savedInstanceState)
        (mvvmView.get()!! as MvvmView).also { view -> ScopeLauncher.launch(lifecycleScope, null, StateCollector(this, view, null), 3)}
        (mvvmEffectHandler.get()!! as EffectViewModel<*,*>).also {
            // Tied to lifecycleScope, so collection ends when the activity is destroyed.
            handler -> ScopeLauncher.launch(lifecycleScope, null, EffectCollector(this, handler, null), 3)
        }
    }

}

package app.ui.base2

import android.view.View
import androidx.lifecycle.lifecycleScope
import bindings.ScreenBinding
import di.InstanceSource
import mvvm.EffectCollector
import mvvm.EffectViewModel
import mvvm.MvvmView
import mvvm.StateCollector
import scopes.ScopeLauncher

abstract class MvvmFragment<State, Effect, Binding: ScreenBinding>: BindingFragment<Binding>() {

    lateinit var mvvmView: InstanceSource<MvvmView>

    lateinit var mvvmEffectHandler: InstanceSource<EffectViewModel<*,*>>

    /**
     * Final so subclasses cannot skip starting the collectors.
     */
    final override fun onViewCreated(view: View) {

        (mvvmView.get()!! as MvvmView).also { view ->
            val context = getViewLifecycleOwner()
            // Scoped to the view lifecycle, so collection stops when the view is destroyed, even
            // if the fragment lives on.
            ScopeLauncher.launch(context.lifecycleScope, null, StateCollector(context, view, null), 3)
        }
        (mvvmEffectHandler.get()!! as EffectViewModel<*,*>).also {
                // Same view-lifecycle scope as the state collector; a null get() throws
                // NullPointerException.
                handler ->
            val context = getViewLifecycleOwner()
            ScopeLauncher.launch(context.lifecycleScope, null, EffectCollector(context, handler, null), 3)
        }
    }
}

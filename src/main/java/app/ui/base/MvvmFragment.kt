/*
 * Fragment base that injects itself in onAttach through a fragment component built from the
 * application's singleton component, then in onViewCreated starts state and effect collectors for
 * the injected view and effect handler. The collectors run in the view lifecycle scope, so they
 * are cancelled in onDestroyView and started again when the view is recreated.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.components.ComponentManagerHolder
import app.di.FragmentComponent
import app.di.SingletonComponent
import app.di.ViewModelFactory
import androidx.viewbinding.ViewBinding
import javax.inject.Provider
import kotlinx.coroutines.launch
import mvvm.EffectCollector
import mvvm.EffectViewModel
import mvvm.MvvmView
import mvvm.StateCollector

abstract class MvvmFragment<State, Effect, Binding: ViewBinding>: BindingFragment<Binding>() {

    lateinit var mvvmView: Provider<MvvmView>

    lateinit var mvvmEffectHandler: Provider<EffectViewModel<*,*>>

    /**
     * The view and the effect handler are injected as soon as the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The application context must implement ComponentManagerHolder, or this cast throws
        // ClassCastException.
        val singleton = (context.applicationContext as ComponentManagerHolder).generatedComponent()
        FragmentComponent(this, singleton as SingletonComponent).inject()
    }

    /**
     * requireContext makes this throw if the factory is read while the fragment is detached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(requireContext(), super.defaultViewModelProviderFactory)

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mvvmView.get()!!.also { view ->
            val lifecycleOwner = getViewLifecycleOwner()
            lifecycleOwner.lifecycleScope.launch { StateCollector(lifecycleOwner, view).collect() }
        }
        mvvmEffectHandler.get()!!.also {
                handler ->
            val lifecycleOwner = getViewLifecycleOwner()
            lifecycleOwner.lifecycleScope.launch { EffectCollector(lifecycleOwner, handler).collect() }
        }
    }
}

/*
 * Activity that, after super.onCreate has injected the providers, starts state and effect
 * collection for the view and effect handler in the activity's lifecycle scope, so both stop when
 * the activity is destroyed.
 */
package app.ui.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import javax.inject.Provider
import kotlinx.coroutines.launch
import mvvm.EffectCollector
import mvvm.EffectViewModel
import mvvm.MvvmView
import mvvm.StateCollector

abstract class MvvmActivity<B : ViewBinding> : BindingActivity<B>() {

    /**
     * Must be set by injection before onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mvvmView: Provider<MvvmView>

    lateinit var mvvmEffectHandler: Provider<EffectViewModel<*,*>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvvmView.get()!!.also { view -> lifecycleScope.launch { StateCollector(this@MvvmActivity, view).collect() }}
        mvvmEffectHandler.get()!!.also {
            handler -> lifecycleScope.launch { EffectCollector(this@MvvmActivity, handler).collect() }
        }
    }

}

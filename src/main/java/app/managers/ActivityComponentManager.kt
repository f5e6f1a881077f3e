/*
 * Lazily builds one activity component per manager from the application's singleton component and
 * keeps one injection holder beside it. The activity must be a BindingActivity and its application
 * a ComponentManagerHolder, or the first generatedComponent call throws ClassCastException.
 */
package app.managers

import android.app.Activity
import app.components.ComponentManagerHolder
import app.di.ActivityComponent
import app.di.SingletonComponent
import app.injection.InjectionHolder
import app.ui.base.BindingActivity

/**
 * Creates an activity's component, once, from the application's singleton component.
 */
class ActivityComponentManager(private val activity: Activity) {
    private val component by lazy {
        val singleton = (activity.application as ComponentManagerHolder).generatedComponent()
        ActivityComponent(activity as BindingActivity<*>, singleton as SingletonComponent)
    }

    private val holder by lazy { InjectionHolder() }

    fun generatedComponent(): Any = component

    fun injectionHolder(): InjectionHolder = holder
}

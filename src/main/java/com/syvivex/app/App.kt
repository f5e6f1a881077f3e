/*
 * Application that lazily builds one SingletonComponent around itself and returns it from
 * generatedComponent.
 */
package com.syvivex.app

import android.app.Application
import app.components.ComponentManagerHolder
import app.di.ContextModule
import app.di.SingletonComponent
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Application(), ComponentManagerHolder {
    /**
     * Built on first access, then reused for every later call.
     */
    private val component by lazy { SingletonComponent(ContextModule(this)) }

    override fun generatedComponent(): Any = component
}

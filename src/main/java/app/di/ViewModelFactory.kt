/*
 * Builds view models by asking the application's singleton component first and falling back to the
 * wrapped factory. The application context must implement ComponentManagerHolder, or construction
 * fails with a ClassCastException.
 */
package app.di

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.components.ComponentManagerHolder

/**
 * Creates the app's view models from the singleton component; other view models go to [delegate].
 */
class ViewModelFactory(context: Context, private val delegate: ViewModelProvider.Factory) : ViewModelProvider.Factory {
    private val application = context.applicationContext as ComponentManagerHolder

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val singleton = application.generatedComponent() as SingletonComponent
        // A null from createViewModel hands the same class and extras on to delegate unchanged.
        return singleton.createViewModel(modelClass) as T? ?: delegate.create(modelClass, extras)
    }
}

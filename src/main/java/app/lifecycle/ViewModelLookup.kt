package app.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * The library's ViewModelProvider over [store]: get returns the model kept under a key, creating
 * it through [factory] with [extras] only when the store has none.
 */
class ViewModelLookup(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
    private val provider = ViewModelProvider.create(store, factory, extras)

    @Suppress("UNCHECKED_CAST")
    fun get(key: String, modelClass: KClass<*>): ViewModel = provider[key, modelClass as KClass<ViewModel>]
}

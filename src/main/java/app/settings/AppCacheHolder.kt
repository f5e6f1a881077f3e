package app.settings

import app.base.BaseViewModel
import core.EmptyState
import mvvm.CacheOwner
import mvvm.ViewModelMarker
import app.preferences.AppPreferences
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Starts from EmptyState; the cache is created once, when the holder is constructed.
 */
class AppCacheHolder(val appPreferences: AppPreferences) : BaseViewModel<EmptyState>(EmptyState), ViewModelMarker, CacheOwner {
    override val cache = MutableSharedFlow<Any>(replay = 1)
}

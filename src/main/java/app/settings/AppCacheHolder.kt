package app.settings

import chores.ChoreViewModel
import com.bumptech.glide.d_2
import core.EmptyState
import mvvm.CacheOwner
import mvvm.ViewModelMarker
import preferences.AppPreferences
import viewmodel.BaseViewModel

/**
 * Starts from EmptyState; the cache is created once, when the holder is constructed.
 */
class AppCacheHolder(val appPreferences: AppPreferences) : BaseViewModel(EmptyState), ViewModelMarker, CacheOwner {
    override val cache: ChoreViewModel = d_2.c()
}

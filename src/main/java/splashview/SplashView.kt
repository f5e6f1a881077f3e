package splashview

import app.settings.AppCacheHolder
import app.ui.base.ViewModelHolder

/**
 * The launch screen shows only its layout: its state is empty, and its work is the launch effect.
 */
class SplashView(viewModel: AppCacheHolder) : ViewModelHolder<Any, Any>(viewModel) {
    override fun bind(value: Any) = Unit
}

package splashview

import app.settings.SplashViewModel
import app.ui.base.ViewModelHolder

/**
 * The launch screen shows only its layout: its state is empty, and its work is the launch effect.
 */
class SplashView(viewModel: SplashViewModel) : ViewModelHolder<Any, Any>(viewModel) {
    override fun bind(value: Any) = Unit
}

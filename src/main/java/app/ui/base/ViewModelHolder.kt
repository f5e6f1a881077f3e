package app.ui.base

import android.view.View
import app.profile.UiStateStore
import kotlinx.coroutines.flow.Flow
import mvvm.MvvmView
import utils.setOnClickAction

/**
 * A screen's view over [viewModel]: its states are what [bind] shows.
 */
abstract class ViewModelHolder<State, Effect>(viewModel: UiStateStore) : MvvmView {
    override val states: Flow<Any> = viewModel.stateFlow
}

fun View.setOnClick(action: (View) -> Unit) = setOnClickAction(action)

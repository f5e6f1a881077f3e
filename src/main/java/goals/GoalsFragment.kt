/*
 * The goals home tab: a fragment-scoped GoalsViewModel supplied lazily, and an inflater that
 * builds the goals binding and wires its insets handling.
 */
package goals

import androidx.fragment.app.viewModels
import app.goals.GoalsViewModel
import app.goals.GoalAffordableEvent
import app.goals.GoalsPageState
import app.screens.ScreenInsetsBinder
import app.ui.base.MvvmFragment
import com.syvivex.app.databinding.FragmentGoalsBinding
import inflation.BindingInflater
import insets.InsetsHelper

/**
 * The home tab: the balance and the goals.
 */
class GoalsFragment : MvvmFragment<GoalsPageState, GoalAffordableEvent?, FragmentGoalsBinding>() {
    val viewModelLazy = viewModels<GoalsViewModel>()

    /**
     * Each inflation also hooks the root view, so every insets pass hands the system bar insets to
     * a ScreenInsetsBinder bound to this fragment.
     */
    override fun createBindingInflater() = BindingInflater { inflater, parent, attach ->
        FragmentGoalsBinding.inflate(inflater, parent, attach).also { InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(this, 8)) }
    }
}

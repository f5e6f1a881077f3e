package goals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.bradevik.BradeVikViewModel
import app.bradevik.GoalsErrorEvent
import app.bradevik.GoalsPageState
import app.screens.ScreenInsetsBinder
import app.ui.base2.MvvmFragment
import com.syvivex.app.databinding.FragmentGoalsBinding
import inflation.BindingInflater
import insets.InsetsHelper

/**
 * The home tab: the balance and the goals.
 */
class GoalsFragment : MvvmFragment<GoalsPageState, GoalsErrorEvent?, FragmentGoalsBinding>() {
    val viewModelLazy = viewModels<BradeVikViewModel>()

    override fun createBindingInflater() = BindingInflater(FragmentGoalsBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onCreateView(inflater, container, savedInstanceState).also {
            InsetsHelper.applyInsets(it, ScreenInsetsBinder(this, 8))
        }
}

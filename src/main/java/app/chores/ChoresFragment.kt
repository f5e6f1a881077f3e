package app.chores

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.chores2.ChoreViewModel
import app.screens.ScreenInsetsBinder
import app.ui.base2.MvvmFragment
import chores.ChoreListState
import com.syvivex.app.databinding.FragmentChoresBinding
import inflation.BindingInflater
import insets.InsetsHelper

/**
 * The chores tab.
 */
class ChoresFragment : MvvmFragment<ChoreListState, Any, FragmentChoresBinding>() {
    val viewModelLazy = viewModels<ChoreViewModel>()

    override fun createBindingInflater() = BindingInflater(FragmentChoresBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onCreateView(inflater, container, savedInstanceState).also {
            InsetsHelper.applyInsets(it, ScreenInsetsBinder(this, 4))
        }
}

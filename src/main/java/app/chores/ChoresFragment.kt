/*
 * Hosts the chores tab: it inflates the tab's layout binding, applies window insets to its root as
 * it is made, and gets its view model lazily.
 */
package app.chores

import androidx.fragment.app.viewModels
import app.screens.ScreenInsetsBinder
import app.ui.base.MvvmFragment
import chores.ChoreListState
import com.syvivex.app.databinding.FragmentChoresBinding
import inflation.BindingInflater
import insets.InsetsHelper

/**
 * The chores tab.
 */
class ChoresFragment : MvvmFragment<ChoreListState, Any, FragmentChoresBinding>() {
    val viewModelLazy = viewModels<ChoreViewModel>()

    /**
     * Insets are applied as part of inflation, so the root has them before the view is first
     * drawn.
     */
    override fun createBindingInflater() = BindingInflater { inflater, parent, attach ->
        FragmentChoresBinding.inflate(inflater, parent, attach).also { InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(this, 4)) }
    }
}

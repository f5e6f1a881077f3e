/*
 * Profile tab fragment: it takes its ChildProfileViewModel lazily from the fragment's own view
 * model store, and inflates the main menu layout with insets applied to the root.
 */
package app.profile

import androidx.fragment.app.viewModels
import app.profilestate.ProfileUiEvent
import app.profilestate.ProfileUiState
import app.screens.ScreenInsetsBinder
import app.ui.base.MvvmFragment
import com.syvivex.app.databinding.FragmentMainMenuBinding
import inflation.BindingInflater
import insets.InsetsHelper

/**
 * The profile tab.
 */
class ProfileFragment : MvvmFragment<ProfileUiState, ProfileUiEvent, FragmentMainMenuBinding>() {
    val viewModelLazy = viewModels<ChildProfileViewModel>()

    /**
     * Insets are applied in the same step as inflation, before the binding is returned to the base
     * fragment.
     */
    override fun createBindingInflater() = BindingInflater { inflater, parent, attach ->
        FragmentMainMenuBinding.inflate(inflater, parent, attach).also { InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(this, 9)) }
    }
}

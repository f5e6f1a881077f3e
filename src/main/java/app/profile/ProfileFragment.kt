package app.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.viewModels
import app.profile2.ChildProfileViewModel
import app.profilestate.ProfileUiEvent
import app.profilestate.ProfileUiState
import app.screens.ScreenInsetsBinder
import app.ui.base2.MvvmFragment
import com.syvivex.app.databinding.FragmentMainMenuBinding
import inflation.BindingInflater
import insets.InsetsHelper

/**
 * The profile tab.
 */
class ProfileFragment : MvvmFragment<ProfileUiState, ProfileUiEvent, FragmentMainMenuBinding>() {
    val viewModelLazy = viewModels<ChildProfileViewModel>()

    override fun createBindingInflater() = BindingInflater(FragmentMainMenuBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onCreateView(inflater, container, savedInstanceState).also {
            InsetsHelper.applyInsets(it, ScreenInsetsBinder(this, 9))
        }
}

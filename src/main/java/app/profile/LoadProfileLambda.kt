/*
 * Loads the child profile once, resolves its avatar and formats its balance, then copies the
 * currency icon, name, balance and avatar into the view model state in a single update.
 */
package app.profile

import com.syvivex.app.R
import com.syvivex.app.domain.dto.child_profile.ChildCurrency
import com.syvivex.app.domain.dto.child_profile.ChildProfile

class LoadProfileLambda(private val viewModel: ChildProfileViewModel) {
  private lateinit var profile: ChildProfile
  private lateinit var currency: ChildCurrency

  suspend operator fun invoke() {
    profile = viewModel.profileInteractor.profileRepository.fetchProfile(false)
    currency = profile.currency
    // May suspend on a storage lookup when the avatar is a storage path.
    val avatarResult = viewModel.resolveAvatar(profile.avatarUrl)
    val balance = viewModel.resourceProvider
      .getString(R.string.label_xd_, profile.balance.amount)
    viewModel.updateState {
      copy(
        currencyIcon = currency.currencyIcon,
        childName = profile.name,
        balance = balance,
        avatarResult = avatarResult,
      )
    }
  }
}

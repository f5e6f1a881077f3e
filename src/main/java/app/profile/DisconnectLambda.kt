/*
 * Clears the profile repository cache, then emits a Disconnected event to subscribers.
 */
package app.profile

import app.profilestate.ProfileUiEvent

class DisconnectLambda(private val viewModel: ChildProfileViewModel) {
  suspend operator fun invoke() {
    viewModel.profileInteractor.profileRepository.clearCache()
    viewModel.events.tryEmit(ProfileUiEvent.Disconnected)
  }
}

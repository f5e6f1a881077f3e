/*
 * Holds the child profile screen state and one-off events. Construction launches two coroutines in
 * viewModelScope: one collects socket status for as long as the scope lives, and the other loads
 * the profile once. Helper lambda classes receive this view model and use its socket handler,
 * profile holder, resources and events directly.
 */
package app.profile

import androidx.lifecycle.viewModelScope
import app.base.EventViewModel
import app.child.ChoreSocketHandler
import app.profilestate.AvatarResult
import app.profilestate.ButtonType
import app.profilestate.ProfileUiEvent
import app.profilestate.ProfileUiState
import app.resources.ResourceProvider
import app.util.launchSafely
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import com.syvivex.app.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class ChildProfileViewModel(
  val webSocketHandler: ChoreSocketHandler,
  val profileInteractor: ProfileHolder,
  val resourceProvider: ResourceProvider
) : EventViewModel<ProfileUiState, ProfileUiEvent>(
  initialState = ProfileUiState(
      buttonType = ButtonType.SHOW_RATIONALE,
      // default currency icon drawable
      currencyIcon = R.drawable.ico_currency_coin,
      childName = "",
      balance = "",
      avatarResult = null
    )
  ), ChildProfileViewModelContract, UiStateStore {
  /**
   * One buffer slot lets the non-suspending tryEmit in DisconnectLambda succeed while a subscriber
   * is busy; with no subscriber at all the event is lost, since nothing is replayed.
   */
  override val events = MutableSharedFlow<ProfileUiEvent>(extraBufferCapacity = 1)

  init {
    // Separate launches let the long-running socket collection and the one-shot profile load run
    // side by side, each logging its own errors through onCatch.
    viewModelScope.launchSafely(
      onTry = {
        ObserveSocketLambda(this@ChildProfileViewModel)()
      },
      onCatch = {
        Timber.w("observeXdLambda: ${it.message}")
      }
    )
    viewModelScope.launchSafely(onTry = { LoadProfileLambda(this@ChildProfileViewModel)() }, onCatch = { Timber.w(it) })
  }

  override fun onDisconnectClick() {
    viewModelScope.launchSafely(onTry = { DisconnectLambda(this@ChildProfileViewModel)() }, onCatch = { Timber.w(it) })
  }

  /**
   * Null codes and codes without the avatars/ prefix map to bundled drawables, with ic_pickup_kid
   * as the fallback; prefixed codes are resolved as storage paths to a download URL.
   */
  suspend fun resolveAvatar(avatarCode: String?): AvatarResult {
    // Built-in avatars are referenced by code, uploaded ones by storage path
    if (avatarCode == null || !avatarCode.startsWith("avatars/")) {
      val avatarRes = when (avatarCode) {
        "white.female.blond" -> R.drawable.ic_pickup_female1
        "white.female" -> R.drawable.pickup_avatar_whitegirl
        "black.female" -> R.drawable.pickup_avatar_blackgirl
        "black.female.brown" -> R.drawable.pickup_avatar_blackgirl2
        "white.female.red" -> R.drawable.pickup_avatar_whitegirl2
        "white.male" -> R.drawable.pickup_avatar_boy
        "black.male.blond" -> R.drawable.pickup_avatar_boy2
        "black.male" -> R.drawable.pickup_avatar_boy3
        "white.male.brown" -> R.drawable.pickup_avatar_boy4
        "indian.male" -> R.drawable.pic_kid_indian
        else -> R.drawable.ic_pickup_kid
      }
      return AvatarResult(avatarRes = avatarRes)
    }
    val avatarUrl = fetchAvatarUrl(avatarCode)
    return AvatarResult(avatarUrl = avatarUrl)
  }

  /**
   * Any exception, such as a missing file, yields null, so the AvatarResult then carries a null
   * URL.
   */
  private suspend fun fetchAvatarUrl(avatarPath: String): String? {
    return try {
      val storage = Firebase.storage
      val downloadUri = storage.reference.child(avatarPath).downloadUrl.await()
      downloadUri.toString()
    } catch (err: Exception) {
      null
    }
  }
}

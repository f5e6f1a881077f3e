package app.profilestate

import androidx.annotation.DrawableRes

/**
 * The profile tab: the child's name, balance text, currency icon and avatar.
 */
data class ProfileUiState(
    val buttonType: ButtonType,
    @DrawableRes val currencyIcon: Int,
    val childName: String,
    val balance: String,
    val avatarResult: AvatarResult?,
)

/**
 * What the notifications button of the profile does.
 */
enum class ButtonType { SHOW_RATIONALE }

/**
 * An avatar: a built-in drawable, or the download URL of an uploaded picture (null when it could
 * not be had).
 */
data class AvatarResult(@DrawableRes val avatarRes: Int? = null, val avatarUrl: String? = null)

sealed interface ProfileUiEvent {
    /**
     * The phone is no longer linked to the parent.
     */
    object Disconnected : ProfileUiEvent
}

package app.setup

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

/**
 * A page of the onboarding: its background (a drawable or a colour), animation, optional image
 * and its size, accent colour, title and text lines, and whether it offers the parent app.
 * [topInset] is the status bar height the page leaves free.
 */
data class OnboardingPage(
    val topInset: Int,
    @DrawableRes val backgroundRes: Int?,
    @ColorRes val backgroundColor: Int?,
    @RawRes val animationRes: Int,
    @DrawableRes val imageRes: Int?,
    @DimenRes val imageSize: Int?,
    @ColorRes val accentColor: Int,
    val title: CharSequence,
    val lines: List<String>,
    val showParentApp: Boolean,
)

data class OnboardingState(val items: List<OnboardingPage>)

sealed interface SetupEffect

object OpenScannerEffect : SetupEffect

object OpenParentAppEffect : SetupEffect

package app.launch

/**
 * Where the app goes from the launch screen.
 */
sealed interface LaunchEffect

object OpenLoginEffect : LaunchEffect

object OpenMainScreenEffect : LaunchEffect

object OpenOnboardingEffect : LaunchEffect

/*
 * Maps each effect a view model emits to one navigation action on the hosting activity: starting a
 * screen, finishing, or opening another app or its store listing. The constructor picks kind from
 * the view model's type, and the EffectCollector superclass receives that view model. handle casts
 * the effect to that screen's effect family. An effect from another family fails that cast, and an
 * unlisted value of the right family throws UnmatchedBranchException.
 */
package app.screens

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.childselect.ChildSelectEffect
import app.childselect.ChildSelectViewModel
import app.childselect.CloseEffect
import app.childselect.OpenMainEffect
import app.childselect.ScanCodeEffect
import app.errors.UnmatchedBranchException
import app.launch.LaunchEffect
import app.launch.OpenLoginEffect
import app.launch.OpenMainScreenEffect
import app.launch.OpenOnboardingEffect
import app.onboarding.OnboardingViewModel
import app.settings.SplashViewModel
import app.setup.OpenParentAppEffect
import app.setup.OpenScannerEffect
import app.setup.SetupEffect
import app.ui.base.BindingActivity
import app.ui.effects.EffectCollector
import com.syvivex.app.screens.login_select.LoginSelectActivity
import com.syvivex.app.screens.main.MainActivity
import com.syvivex.app.screens.onboarding.OnboardingActivity
import com.syvivex.app.screens.qr_code_scanner.QrCodeScannerActivity

// Turns screen effects into navigation; [kind] tells which screen's effects are handled.
class EffectHandler : EffectCollector {
    val kind: Int
    val activity: BindingActivity<*>

    override fun handle(effect: Any?) {
        when (kind) {
            // Kind 0 serves the child selection view model; only here is the scanner started for a
            // result, with the flag set to return its data.
            0 -> when (effect as ChildSelectEffect) {
                // 1097 is the request code, and the result comes back to the activity's
                // onActivityResult under that code.
                ScanCodeEffect -> activity.startActivityForResult(
                    Intent(activity, QrCodeScannerActivity::class.java)
                        .putExtra(
                            "shouldReturnData",
                            true
                        ),
                    1097
                )
                // CLEAR_TASK together with NEW_TASK leaves the main screen as the only activity in
                // the task, so Back cannot return to child selection.
                OpenMainEffect -> activity.startActivity(
                    Intent(
                        activity,
                        MainActivity::class.java
                    ).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                )
                CloseEffect -> activity.finish()
                else -> throw UnmatchedBranchException(0)
            }
            1 -> when (effect as SetupEffect) {
                // Unlike kind 0, the scanner is not asked to return data here, and it replaces the
                // whole task.
                OpenScannerEffect -> activity.startActivity(
                    Intent(activity, QrCodeScannerActivity::class.java)
                        .putExtra(
                            "shouldReturnData",
                            false
                        )
                        .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                )
                OpenParentAppEffect -> {
                    // getPackageInfo throws NameNotFoundException when the package is absent, and
                    // that exception is turned into false.
                    val isControlAppInstalled = try {
                        activity.packageManager.getPackageInfo("com.syvivex.parent", PackageManager.GET_ACTIVITIES)
                        true
                    } catch (_: PackageManager.NameNotFoundException) {
                        false
                    }
                    if (isControlAppInstalled) {
                        // getLaunchIntentForPackage can return null even for an installed package,
                        // and in that case nothing is started.
                        activity.packageManager.getLaunchIntentForPackage("com.syvivex.parent")
                            ?.let { activity.startActivity(it) }
                    } else {
                        // Without the package, a VIEW intent opens its store listing instead.
                        activity.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=com.syvivex.parent")
                            )
                        )
                    }
                }
                else -> throw UnmatchedBranchException(0)
            }
            else -> {
                // Kind 2 picks the destination first and then applies the same task-clearing flags
                // to each one, so the launching screen never stays in the back stack.
                val intent = when (effect as LaunchEffect) {
                    OpenLoginEffect -> Intent(activity, LoginSelectActivity::class.java)
                    OpenMainScreenEffect -> Intent(activity, MainActivity::class.java)
                    OpenOnboardingEffect -> Intent(activity, OnboardingActivity::class.java)
                    else -> throw UnmatchedBranchException(0)
                }
                activity.startActivity(
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                )
            }
        }
    }

    /**
     * The child selection view model maps to kind 0.
     */
    constructor(
        activity: BindingActivity<*>,
        viewModel: ChildSelectViewModel
    ) : super(viewModel) {
        this.kind = 0
        this.activity = activity
    }

    /**
     * SplashViewModel sources launch effects, kind 2.
     */
    constructor(
        activity: BindingActivity<*>,
        viewModel: SplashViewModel
    ) : super(viewModel) {
        this.kind = 2
        this.activity = activity
    }

    /**
     * OnboardingViewModel maps to kind 1, whose effects are SetupEffect values.
     */
    constructor(
        activity: BindingActivity<*>, viewModel: OnboardingViewModel
    ) : super(viewModel) {
        this.kind = 1
        this.activity = activity
    }
}

/*
 * Implements many small callbacks as one function object: kind picks the branch, and target is the
 * object that branch works on, cast to the type it expects. Inset branches take a SystemInsets,
 * pad one view of the target by its top and/or bottom inset, and return Unit. Kinds 5, 6 and 12
 * take a parent ViewGroup, inflate a row binding into it and wrap it in a holder tied to the
 * target. Kind 7 merges per-day counts into a chore list state, and kind 11 replaces the
 * onboarding state with fixed pages.
 */
package app.screens

import android.view.ViewGroup
import com.syvivex.app.R
import app.chores.ChoreListView
import app.chores.DateSelectionListener
import app.chorerows.ChoreRowHolder
import chores.ChoreCountUi
import chores.ChoreListState
import chores.DayItem
import app.chores.ChoresFragment
import com.syvivex.app.databinding.ActivityChildSelectBinding
import com.syvivex.app.databinding.ChoreRowBinding
import com.syvivex.app.databinding.OnboardingStepBinding
import com.syvivex.app.databinding.ProfileRowBinding
import com.syvivex.app.databinding.ScanQrCodeBinding
import com.syvivex.app.databinding.SplashBinding
import app.graphics.SystemInsets
import app.onboarding.Inset
import app.onboarding.OnboardingViewModel
import goals.GoalsFragment
import app.profile.ProfileFragment
import app.profilerows.DayRowHolder
import app.setup.OnboardingPage
import app.setup.OnboardingState
import app.steps.StepHolder
import dates.DateUtils
import inflation.BindingInflater
import com.syvivex.app.screens.document.DocumentActivity
import com.syvivex.app.screens.login_select.LoginSelectActivity
import com.syvivex.app.screens.main.MainActivity
import com.syvivex.app.screens.onboarding.OnboardingActivity
import java.util.Date

// Callbacks of several screens in one class, chosen by [kind]: most apply window insets
// as padding, the others create list holders or build updated screen state.
class ScreenInsetsBinder(
    val target: Any, val kind: Int
) : (Any?) -> Any? {
    /**
     * A kind paired with the wrong target or value fails with ClassCastException, and any kind
     * outside 0 to 13 takes the last branch.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // setPadding sets all four sides, so any earlier left and right padding on content is
            // reset to zero.
            val insets = value as SystemInsets
            (target as ActivityChildSelectBinding).content.setPadding(0, insets.top, 0, insets.bottom)
            Unit
        }
        1 -> {
            val insets = value as SystemInsets
            val binding = (target as DocumentActivity).binding
            // Only the top inset is applied here, and the bottom edge is reset to zero.
            binding.content.setPadding(0, insets.top, 0, 0)
            Unit
        }
        2 -> {
            val insets = value as SystemInsets
            (target as LoginSelectActivity).binding.content.setPadding(0, insets.top, 0, 0)
            Unit
        }
        3 -> {
            // Only the tab bar's content takes the bottom inset, and its top padding is reset to
            // zero.
            val insets = value as SystemInsets
            (target as MainActivity).binding.tabBar.content.setPadding(0, 0, 0, insets.bottom)
            Unit
        }
        4 -> {
            val insets = value as SystemInsets
            (target as ChoresFragment).binding.content.setPadding(0, insets.top, 0, 0)
            Unit
        }
        5 -> {
            val parent = value as ViewGroup
            // The row binding is inflated into parent, and target is handed to the holder as its
            // DateSelectionListener.
            val binding = BindingInflater.inflate(parent, ProfileRowBinding::inflate)
            DayRowHolder(
                binding,
                target as DateSelectionListener<DayItem>
            )
        }
        6 -> {
            val parent = value as ViewGroup
            // This follows the same pattern as kind 5, with target passed on as a ChoreListView.
            val binding = BindingInflater.inflate(parent, ChoreRowBinding::inflate)
            ChoreRowHolder(
                binding,
                target as ChoreListView
            )
        }
        7 -> {
            val chores = value as ChoreListState
            val days = chores.days
            // Attach the count of the matching day, if the map has one.
            val bound = days.map { day ->
                val map = target as Map<Date, ChoreCountUi>
                // Keys are compared through DateUtils.isSameDay, not by direct map lookup, and the
                // first accepted key is used. This is a linear scan for each day: 7 days against 7
                // keys can take up to 49 checks.
                val key = map.keys.firstOrNull { DateUtils.isSameDay(it, day.date) }
                var item = day
                if (key != null) {
                    val countUi = map[key]
                    // A key mapped to null leaves the day unchanged.
                    if (countUi != null) {
                        item = item.copy(choreCount = countUi)
                    }
                }
                item
            }
            // Only days is replaced, and every other field of the state is kept.
            chores.copy(days = bound)
        }
        // In goals, the header view takes the top inset, not a content view.
        8 -> {
            val insets = value as SystemInsets
            (target as GoalsFragment).binding.header.setPadding(0, insets.top, 0, 0)
            Unit
        }
        9 -> {
            val insets = value as SystemInsets
            val binding = (target as ProfileFragment).binding
            binding.content.setPadding(0, insets.top, 0, 0)
            Unit
        }
        10 -> {
            val insets = value as SystemInsets
            val activity = target as OnboardingActivity
            val viewModel = activity.viewModel.value
            // The top inset is sent to the view model as an Inset event rather than applied as
            // padding, and only the bottom inset pads the view directly.
            viewModel.onEvent(Inset(insets.top))
            activity.binding.content.setPadding(0, 0, 0, insets.bottom)
            Unit
        }
        11 -> {
            // The incoming state is only type-checked, and the returned state is built fresh from
            // resources on each call.
            value as OnboardingState
            val viewModel = target as OnboardingViewModel
            // There are five pages in fixed order. Only the first has a background drawable, and
            // the rest use a page color. Only the last two pass true as the final argument. The
            // first two titles go through format and the others through getString, and bulleted
            // lines get a prefixed marker character.
            OnboardingState(
                listOf(
                    OnboardingPage(
                        0,
                        R.drawable.onboarding_background,
                        null,
                        R.raw.onboarding_welcome,
                        R.drawable.onboarding_image_welcome,
                        R.dimen.onboarding_image_large,
                        R.color.onboarding_accent,
                        viewModel.resources.format(R.string.onboarding_welcome_title),
                        listOf(
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_welcome_chores),
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_welcome_mark),
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_welcome_earn),
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_welcome_goals)
                        ),
                        false
                    ),
                    OnboardingPage(
                        0,
                        null,
                        R.color.onboarding_page,
                        R.raw.onboarding_goals,
                        null,
                        null,
                        R.color.onboarding_page,
                        viewModel.resources.format(R.string.onboarding_goals_title),
                        listOf(
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_goals_pick),
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_goals_progress),
                            "\u25cf " + viewModel.resources.getString(R.string.onboarding_goals_buy)
                        ),
                        false
                    ),
                    OnboardingPage(
                        0,
                        null,
                        R.color.onboarding_page,
                        R.raw.onboarding_review,
                        null,
                        null,
                        R.color.onboarding_page,
                        viewModel.resources.getString(R.string.onboarding_review_title),
                        listOf(viewModel.resources.getString(R.string.onboarding_review_text)),
                        false
                    ),
                    OnboardingPage(
                        0,
                        null,
                        R.color.onboarding_page,
                        R.raw.onboarding_parent,
                        R.drawable.onboarding_image_parent,
                        R.dimen.onboarding_image_small,
                        R.color.onboarding_page,
                        viewModel.resources.getString(R.string.onboarding_parent_title),
                        listOf(viewModel.resources.getString(R.string.onboarding_parent_text)),
                        true
                    ),
                    OnboardingPage(
                        0,
                        null,
                        R.color.onboarding_page,
                        R.raw.onboarding_link,
                        null,
                        null,
                        R.color.onboarding_page,
                        viewModel.resources.getString(R.string.onboarding_link_title),
                        listOf(viewModel.resources.getString(R.string.onboarding_link_text)),
                        true
                    )
                )
            )
        }
        12 -> {
            val parent = value as ViewGroup
            val binding = BindingInflater.inflate(parent, OnboardingStepBinding::inflate)
            // Each step holder is given the activity's view model as it is when the holder is
            // created.
            StepHolder(
                binding,
                (target as OnboardingActivity).viewModel.value
            )
        }
        13 -> {
            // As in kind 0, top and bottom padding go on one view.
            val insets = value as SystemInsets
            (target as ScanQrCodeBinding)
                .content.setPadding(0, insets.top, 0, insets.bottom)
            Unit
        }
        else -> {
            val insets = value as SystemInsets
            // A zero bottom inset leaves the container's existing padding untouched instead of
            // resetting it.
            if (insets.bottom != 0) {
                (target as SplashBinding).container.setPadding(0, 0, 0, insets.bottom)
            }
            Unit
        }
    }
}

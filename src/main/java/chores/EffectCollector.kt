/*
 * Turns the effects of either an EffectSource or a GoalsEventSource into toasts. Each public
 * constructor passes that source's flow to the private one as effects, and handleEffect maps each
 * effect it knows to a string resource.
 */
package chores

import android.widget.Toast
import androidx.fragment.app.Fragment
import app.goals.GoalAffordableEvent
import app.goals.GoalsEventSource
import mvvm.EffectSource
import com.syvivex.app.R
import kotlinx.coroutines.flow.Flow
import mvvm.EffectViewModel

/**
 * Shows the one-off messages of the chores and goals tabs.
 */
class EffectCollector private constructor(private val fragment: Fragment, override val effects: Flow<Any?>) :
    EffectViewModel<Any, Any?> {

    constructor(fragment: Fragment, source: EffectSource) : this(fragment, source.effectFlow)

    constructor(fragment: Fragment, source: GoalsEventSource) : this(fragment, source.events)

    override fun handleEffect(effect: Any?) {
        // Effects are matched by equality, and any effect other than these two returns early
        // without a toast.
        val message = when (effect) {
            ServiceErrorEvent -> R.string.error_service
            GoalAffordableEvent -> R.string.goal_affordable
            else -> return
        }
        // requireContext throws IllegalStateException when the fragment is not attached to a
        // context.
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}

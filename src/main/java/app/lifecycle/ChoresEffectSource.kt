package app.lifecycle

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The chores tab's one-off effects, such as [chores.ServiceErrorEvent].
 */
interface ChoresEffectSource {
    val effectFlow: MutableSharedFlow<Any>
}

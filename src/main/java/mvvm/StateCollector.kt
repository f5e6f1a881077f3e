package mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/**
 * Shows the view's states while [owner] is started; collection starts again on each start.
 */
class StateCollector(private val owner: LifecycleOwner, private val view: MvvmView) {
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            view.states.collect { view.bind(it) }
        }
    }
}

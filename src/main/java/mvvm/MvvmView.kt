package mvvm

import kotlinx.coroutines.flow.Flow

/**
 * A screen's view: [bind] shows each value of [states], the state stream of its view model.
 */
interface MvvmView {
    val states: Flow<Any>

    fun bind(value: Any)
}

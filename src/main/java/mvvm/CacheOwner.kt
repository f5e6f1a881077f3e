package mvvm

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A view model whose one-off effects, such as navigation, go out through [cache] to the screen's
 * effect handler.
 */
interface CacheOwner {
    val cache: MutableSharedFlow<Any>
}

package effects

/**
 * Takes a screen's one-off effects, one at a time.
 */
interface EffectViewModel {
    fun handleEffect(effect: Any?)
}

/**
 * Receives the values of a flow one at a time.
 */
fun interface EffectCollector {
    suspend fun collect(effect: Any?)
}

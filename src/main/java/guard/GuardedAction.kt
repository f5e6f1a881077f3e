package guard

/**
 * A unit of work on the event store; execute returns its result, or null when it has none.
 */
fun interface GuardedAction {
    fun execute(): Any?
}

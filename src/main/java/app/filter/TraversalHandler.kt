package app.filter

/**
 * Handles the nodes of a depth-first walk: [accept] before a node's neighbours (false skips
 * them), [collect] after them, and [result] once the walk is done.
 */
interface TraversalHandler {
    fun accept(value: Any?): Boolean

    fun collect(value: Any?)

    fun result(): Any?
}

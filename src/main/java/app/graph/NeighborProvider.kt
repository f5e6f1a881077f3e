package app.graph

/**
 * The nodes a walk goes on to from a node.
 */
interface NeighborProvider {
    fun neighbors(node: Any): Iterable<Any?>
}

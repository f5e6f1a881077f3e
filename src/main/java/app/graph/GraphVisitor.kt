package app.graph

import app.filter.TraversalHandler

/**
 * A traversal handler for nodes of one type: [visit] decides before a node's neighbours whether
 * they are walked, and nothing is done after them.
 */
abstract class GraphVisitor<N, R> : TraversalHandler {

    abstract fun visit(current: N): Boolean

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?): Boolean = visit(value as N)

    override fun collect(value: Any?) {}

    abstract override fun result(): R
}

/**
 * Walks depth first from [nodes], each node once. The handler accepts a node before its
 * neighbours; a refused node's neighbours are skipped and it is not collected. Returns the
 * handler's result.
 */
fun walkDepthFirst(nodes: Iterable<Any>, neighbors: NeighborProvider, handler: TraversalHandler): Any? {
    val visited = HashSet<Any>()
    fun walk(node: Any) {
        if (!visited.add(node) || !handler.accept(node)) return
        neighbors.neighbors(node).forEach { if (it != null) walk(it) }
        handler.collect(node)
    }
    nodes.forEach { walk(it) }
    return handler.result()
}

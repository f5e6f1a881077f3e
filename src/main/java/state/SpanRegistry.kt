package state

import spanfactory.SpanFactory

/**
 * The document renderer's span registry (kind 27): map goes from node class to the SpanFactory
 * that makes that node's spans.
 */
class SpanRegistry(private val map: Map<*, *>, val kind: Int) {
    fun spanFactory(node: Class<*>): SpanFactory? = map[node] as SpanFactory?
}

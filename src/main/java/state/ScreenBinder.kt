package state

import spanfactory.SpanFactory

/**
 * Pieces a screen shares, by kind. Kind 27 is the document renderer's span registry: map goes
 * from node class to the SpanFactory that makes that node's spans. ChildSelectActivity also uses
 * this name; its members are added with that screen.
 */
class ScreenBinder(private val map: Map<*, *>, val kind: Int) {
    fun spanFactory(node: Class<*>): SpanFactory? = map[node] as SpanFactory?
}

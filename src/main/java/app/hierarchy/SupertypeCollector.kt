/*
 * Walks class descriptors and, for each one other than the start whose static scope is a
 * StaticScope, adds what the selector picks from that scope to the shared set.
 */
package app.hierarchy

import app.graph.GraphVisitor
import app.model.ClassDescriptor

class SupertypeCollector(
    private val start: ClassDescriptor,
    private val collected: MutableSet<Any?>,
    private val selector: (StaticScope) -> Collection<Any?>
) : GraphVisitor<ClassDescriptor, Unit>() {

    override fun visit(
        current: ClassDescriptor
    ): Boolean {
        if (current !== start) {
            val scope = current.staticScope
            if (scope is StaticScope) {
                collected.addAll(selector(scope))
                // Static scopes are collected here, so their supertypes are not walked further
                return false
            }
        }
        return true
    }

    override fun result() = Unit
}

package app.hierarchy

import app.graph.NeighborProvider
import app.model.ClassDescriptor

object SupertypesProvider : NeighborProvider {
    override fun neighbors(
        node: Any
    ): Iterable<Any?> {
        val supertypes = (node as ClassDescriptor).typeConstructor.supertypes
        // mapNotNull drops supertypes that SupertypeToClass maps to null. Any node that is not a
        // ClassDescriptor throws ClassCastException.
        return supertypes.asSequence().mapNotNull(SupertypeToClass).asIterable()
    }
}

/*
 * Pairs each Java collection interface with its Kotlin read-only and mutable interfaces in
 * kotlin.collections, and derives two lookup maps from that one list. The maps are built once,
 * when the object is first used, and both are keyed by the joined dotted names.
 */
package app.mapping

import app.model.ClassRef
import app.model.FqName
import app.model.asSingleFqName

/**
 * The Java collection classes and their Kotlin read-only and mutable counterparts.
 */
internal object PlatformToKotlinClassMap {
    private val collections = FqName("kotlin.collections")

    private fun mapping(javaPackage: String, javaName: String, readOnly: String, mutable: String) =
        PlatformMutabilityMapping(
            ClassRef(FqName(javaPackage), FqName(javaName)),
            ClassRef(collections, FqName(readOnly)),
            ClassRef(collections, FqName(mutable))
        )

    /**
     * Nested types are written in the class part, so Map.Entry joins to java.util.Map.Entry and
     * kotlin.collections.MutableMap.MutableEntry.
     */
    val mutabilityMappings = listOf(
        mapping("java.lang", "Iterable", "Iterable", "MutableIterable"),
        mapping("java.util", "Iterator", "Iterator", "MutableIterator"),
        mapping("java.util", "Collection", "Collection", "MutableCollection"),
        mapping("java.util", "List", "List", "MutableList"),
        mapping("java.util", "Set", "Set", "MutableSet"),
        mapping("java.util", "ListIterator", "ListIterator", "MutableListIterator"),
        mapping("java.util", "Map", "Map", "MutableMap"),
        mapping("java.util", "Map.Entry", "Map.Entry", "MutableMap.MutableEntry")
    )

    /**
     * Kotlin read-only collection name to its mutable counterpart's name.
     */
    val readOnlyToMutable: Map<FqName, FqName> = mutabilityMappings.associate {
        // Each key is unique in this list; with associate, a repeated key would keep only its last
        // pair.
        it.kotlinReadOnly.asSingleFqName() to it.kotlinMutable.asSingleFqName()
    }

    /**
     * Java collection name to its Kotlin read-only class.
     */
    val javaToKotlin: Map<FqName, ClassRef> = mutabilityMappings.associate {
        it.javaClass.asSingleFqName() to it.kotlinReadOnly
    }
}

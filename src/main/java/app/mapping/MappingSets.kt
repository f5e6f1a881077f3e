/*
 * Holds fixed JDK method signatures for four of the five MappingKind values; NOT_CONSIDERED has no
 * set here. Each entry is the class path with slashes, a dot, then the method name and JVM
 * descriptor. A lookup must match that text exactly.
 */
package app.mapping

/**
 * The JDK method signatures of each [MappingKind], written as [TypeMappingUtils.signature]
 * makes them.
 */
object MappingSets {
    val hidden = setOf(
        "java/util/List.sort(Ljava/util/Comparator;)V",
        "java/lang/String.concat(Ljava/lang/String;)Ljava/lang/String;"
    )

    val visible = setOf(
        "java/lang/Iterable.forEach(Ljava/util/function/Consumer;)V",
        "java/util/Collection.stream()Ljava/util/stream/Stream;",
        "java/util/Map.getOrDefault(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"
    )

    val deprecatedListMethods = setOf(
        "java/util/List.getFirst()Ljava/lang/Object;",
        "java/util/List.getLast()Ljava/lang/Object;"
    )

    val drop = setOf(
        "java/util/Collection.toArray()[Ljava/lang/Object;",
        "java/lang/annotation/Annotation.annotationType()Ljava/lang/Class;"
    )
}

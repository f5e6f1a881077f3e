package app.mapping

/**
 * How a JDK method shows on its Kotlin built-in class: hidden, visible, deprecated as one of the
 * List methods Kotlin names differently, dropped, or not in any mapping set.
 */
enum class MappingKind {
    HIDDEN,
    VISIBLE,
    DEPRECATED_LIST_METHODS,
    DROP,
    NOT_CONSIDERED
}

package app.model

/**
 * One simple name, such as a declaration's.
 */
class Identifier(val name: String)

object NameConstants {
    /**
     * Stands where a declaration has no name of its own.
     */
    val PLACEHOLDER = Identifier("<no name provided>")
}

package app.names

/**
 * The name of one declaration, such as an annotation argument.
 */
data class SimpleName(val name: String)

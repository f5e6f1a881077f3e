package app.names

/**
 * A class by its full name, for example "kotlin/Deprecated".
 */
data class ClassIdentifier(val fqName: String)

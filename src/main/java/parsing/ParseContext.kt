package parsing

/**
 * What inline parsing reads from the whole document: custom delimiter processors (none are
 * defined; emphasis uses * and _) and the link reference definitions by normalized label.
 */
class ParseContext(val kind: Int, val delimiters: List<Any>, val references: Map<*, *>)

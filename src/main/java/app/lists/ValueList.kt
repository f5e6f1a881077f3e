package app.lists

/**
 * The elements of an array constant.
 */
typealias ValueList = List<*>

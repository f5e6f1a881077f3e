package app.constants

import app.lists.ValueList

/**
 * An array argument of an annotation.
 */
data class ArrayConstant(val elements: ValueList)

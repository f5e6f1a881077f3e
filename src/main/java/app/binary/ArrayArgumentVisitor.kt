package app.binary

/**
 * Visits the elements of an array argument; visitEnd follows the last one.
 */
interface ArrayArgumentVisitor {
    fun visit(value: Any?)

    fun visitEnd()
}

/*
 * Wraps an array's iterator as a MutableIterator whose reads pass straight through and whose
 * remove always throws UnsupportedOperationException.
 */
package app.filter

// Iterates over an array without allowing removal.
class ArrayIterator(array: Array<Any?>) : MutableIterator<Any?> {
    val iterator: Iterator<Any?> = array.iterator()

    override fun hasNext(): Boolean =
        iterator.hasNext()

    override fun next(): Any? =
        iterator.next()

    override fun remove(): Unit =
        throw UnsupportedOperationException()
}

/*
 * Wraps an array as a list backed by it, without copying.
 */
package collections

object ArrayLists {
    fun <T> asList(items: Array<T>): List<T> = items.asList()
}

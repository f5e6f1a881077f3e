package app.collections

import app.lists.ValueList

object CollectionHelpers {
    /**
     * [list] with no spare room: the shared empty list, a one-element list, or the list trimmed to
     * its size.
     */
    @JvmStatic
    fun compact(list: ArrayList<*>): ValueList = when (list.size) {
        0 -> emptyList<Any?>()
        1 -> listOf(list[0])
        else -> list.apply { trimToSize() }
    }
}

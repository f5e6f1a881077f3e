package adapter

/**
 * One row type of a [DelegateAdapter]: [isForItem] tells whether an item is of this type,
 * [createHolder] makes a holder in the parent view and [bind] shows an item in a holder.
 */
class AdapterDelegate(
    val isForItem: (Any?) -> Any?,
    val createHolder: (Any?) -> Any?,
    val bind: (Any?, Any?) -> Any?,
)

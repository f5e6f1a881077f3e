/*
 * Treats two items as the same row, and unchanged, only when they are equal.
 */
package diff

import androidx.recyclerview.widget.DiffUtil

class EqualityDiff : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}

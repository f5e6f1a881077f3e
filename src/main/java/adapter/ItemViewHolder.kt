package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A row of a [DelegateAdapter] with the binding of its layout (null for a row with nothing to
 * bind) and the item it shows.
 */
class ItemViewHolder(view: View, val binding: ViewBinding?) : RecyclerView.ViewHolder(view) {
    var item: Any? = null
}

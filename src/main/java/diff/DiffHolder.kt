/*
 * Holds a list adapter, its item callback and an optional coroutine job.
 */
package diff

import adapter.DelegateAdapter
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Job

class DiffHolder(val adapter: DelegateAdapter, val diffCallback: DiffUtil.ItemCallback<Any>) {
    var job: Job? = null
}

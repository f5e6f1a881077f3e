package model

import com.syvivex.app.domain.dto.child_chores.ChildChore

/**
 * The chores of a day loaded so far; [hasMore] while the backend holds more of them.
 */
class ChoresPage(val chores: List<ChildChore> = emptyList(), val hasMore: Boolean = false) {
    /**
     * Only a complete list is put in status order; a partial one keeps the backend's order.
     */
    val sorted: Boolean get() = !hasMore
}

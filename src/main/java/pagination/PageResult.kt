package pagination

import com.syvivex.app.domain.dto.child_chores.ChildChore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of a day's chores, each with its task. */
@Serializable
class PageResult(val chores: List<ChildChore>, val info: PageInfo)

@Serializable
class PageInfo(
    @SerialName("current_page") val currentPage: Int,
    @SerialName("total_chores") val totalChores: Int,
)

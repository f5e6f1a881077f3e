package pagination

import com.syvivex.app.domain.dto.child_goal.ChildGoal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of goals; total counts every goal of the child. */
@Serializable
class GoalsPageResponse(val items: List<ChildGoal>, val pagination: Pagination)

@Serializable
class Pagination(val total: Int, @SerialName("current_page") val currentPage: Int)

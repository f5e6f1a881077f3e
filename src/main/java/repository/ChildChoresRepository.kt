package repository

import api.ChildPaginationApi
import cache.CacheRepository
import com.syvivex.app.domain.dto.child_chore_count.ChildChoreCountResponse
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateBody
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateResponse
import java.util.Date

/**
 * The chores calls that the chores cache does not page: the counts per day and a status change.
 * Neither answer is cached.
 */
class ChildChoresRepository(private val api: ChildPaginationApi, cacheRepository: CacheRepository) {
    suspend fun getChoreCounts(dateFrom: Date, dateTo: Date): List<ChildChoreCountResponse> =
        api.getChoreCounts(dateFrom, dateTo)

    suspend fun updateChildChore(id: Long, body: ChildChoreUpdateBody): ChildChoreUpdateResponse =
        api.updateChildChore(id, body)
}

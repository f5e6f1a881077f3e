package api

import com.syvivex.app.domain.dto.child_chore_count.ChildChoreCountResponse
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateBody
import com.syvivex.app.domain.dto.child_chore_update.ChildChoreUpdateResponse
import pagination.GoalsPageResponse
import pagination.PageResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

/**
 * Goals and chores, page by page (pages count from 1). Date parameters go out as ISO-8601 instants
 * (see serializers.DateSerializer); both ends of a range are included.
 */
interface ChildPaginationApi {
    @GET("child/goals")
    suspend fun getGoals(@Query("page") page: Int, @Query("size") size: Int): GoalsPageResponse

    @GET("child/chores")
    suspend fun fetchPage(
        @Query("start_date") startDate: Date,
        @Query("end_date") endDate: Date,
        @Query("page") requestedPage: Int,
        @Query("size") requestedSize: Int,
    ): PageResult

    /** One count per day of the range, days taken in the X-Timezone of the request. */
    @GET("child/chores/counts")
    suspend fun getChoreCounts(
        @Query("start_date") dateFrom: Date,
        @Query("end_date") dateTo: Date,
    ): List<ChildChoreCountResponse>

    @PATCH("child/chores/{id}")
    suspend fun updateChildChore(@Path("id") id: Long, @Body body: ChildChoreUpdateBody): ChildChoreUpdateResponse
}

/*
 * Pages through the child's goals 100 at a time, appending each new page to the one held in memory
 * and writing the merged result to the preferences cache, which cachedPage reads back on a later
 * run. toPageResult turns the merged model into the GoalsPage the goals tab shows.
 */
package app.child

import api.ChildPaginationApi
import cache.CacheRepository
import com.syvivex.app.domain.dto.child_goal.GoalsPageModel
import app.goals.GoalsPage
class GoalsRepositoryImpl(
    private val childPaginationApi: ChildPaginationApi,
    private val cacheRepository: CacheRepository
) : GoalsRepository {

    var page: GoalsPageModel = GoalsPageModel()
    private val serializer = GoalsPageModel.serializer()

    override suspend fun loadNextPage(): GoalsPage {
        // Once everything is loaded, the backend is not asked again and the held page is returned
        // unchanged.
        if (page.allGoalsLoaded) {
            return page.toPageResult(
            )
        }

        val nextPage = page.currentPage + 1

        val result = childPaginationApi.getGoals(
            nextPage,
            100
        )

        val updatedPage = page.copy(
            (page.goals + result.items),
            result.pagination.currentPage,
            result.pagination.total,
        )

        // The merged page is stored, not just the new items, so the cache can rebuild the whole
        // list.
        val json = cacheRepository.json.encodeToString(
            serializer,
            updatedPage
        )

        // Cached under the serializer's descriptor name
        cacheRepository.preferences
            .edit()
            .putString(serializer.descriptor.toString(), json)
            .apply()

        // page is replaced only after encoding and the cache write, so an encoding failure leaves
        // it as it was and the same page is requested next time.
        page = updatedPage

        return updatedPage.toPageResult(
        )
    }

    /**
     * The page cached by an earlier run, or null when there is none.
     */
    override fun cachedPage(): GoalsPageModel? =
        cacheRepository.preferences.getString(serializer.descriptor.toString(), null)
            ?.let { cacheRepository.json.decodeFromString(serializer, it) }
}

fun GoalsPageModel.toPageResult(
): GoalsPage {
    // hasMore compares the count loaded with the backend's total, e.g. 100 loaded of 250 gives
    // true, 250 of 250 gives false.
    return GoalsPage(
        goals,
        goals.size < totalGoals,
    )
}

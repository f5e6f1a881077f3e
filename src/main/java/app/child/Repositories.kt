package app.child

import app.goals.GoalsPage
import com.syvivex.app.domain.dto.child_goal.GoalsPageModel
import com.syvivex.app.domain.dto.child_profile.ChildCurrency
import com.syvivex.app.domain.dto.child_profile.ChildProfile

/**
 * The child's profile, from the cache or the backend.
 */
interface ProfileRepository {
    suspend fun fetchProfile(forceRefresh: Boolean): ChildProfile

    /**
     * The profile cached by an earlier load, without asking the backend; null when there is none.
     */
    fun cachedProfile(): ChildProfile?

    suspend fun getCurrency(): ChildCurrency

    fun clearCache()
}

/**
 * The child's goals, loaded page by page.
 */
interface GoalsRepository {
    suspend fun loadNextPage(): GoalsPage

    fun cachedPage(): GoalsPageModel?
}

/*
 * Loads the child profile from ChildApi and caches it as JSON in shared preferences. The cache key
 * is the string form of the serializer descriptor. fetchProfile runs its cache read and refresh
 * under a mutex and serves cached data unless a refresh is forced. clearCache wipes the
 * preferences, resets the goals page and resets the session.
 */
package app.child

import api.ChildApi
import cache.CacheRepository
import com.syvivex.app.domain.dto.child_goal.GoalsPageModel
import com.syvivex.app.domain.dto.child_profile.ChildProfile
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import session.sessionManager

class ChildProfileRepository(
    private val childApi: ChildApi,
    private val goalsRepository: GoalsRepository,
    private val cacheRepository: CacheRepository,
) : ProfileRepository {

    /**
     * Makes fetchProfile calls run one at a time, so a caller that waits behind a refresh then
     * finds the freshly cached profile.
     */
    private val mutex = Mutex()

    private val serializer = ChildProfile.serializer()

    /**
     * Reads from the cache when one is present, so the currency stays as stored until a forced
     * refresh.
     */
    override suspend fun getCurrency() = fetchProfile(false).currency

    override suspend fun fetchProfile(
        forceRefresh: Boolean,
    ): ChildProfile {
        return mutex.withLock {
            if (forceRefresh) {
                refreshProfile()
            } else {
                cachedProfile() ?: refreshProfile()
            }
        }
    }

    /**
     * Runs outside the mutex and returns null when nothing is stored; a malformed stored string
     * makes decodeFromString throw.
     */
    override fun cachedProfile(): ChildProfile? =
        cacheRepository.preferences.getString(serializer.descriptor.toString(), null)
            ?.let { cacheRepository.json.decodeFromString(serializer, it) }

    suspend fun refreshProfile(
    ): ChildProfile {
        val response = childApi.getProfile()
        val json = cacheRepository.json.encodeToString(
            serializer,
            response,
        )
        // Writes under the same key that cachedProfile reads, so the next unforced fetch returns
        // this response.
        cacheRepository.preferences.edit().putString(
            serializer.descriptor.toString(), json,
        ).apply()
        return response
    }

    override fun clearCache() {
        // clear() removes every key in these preferences, not only the profile entry.
        cacheRepository.preferences.edit().clear().apply()
        (goalsRepository as GoalsRepositoryImpl).page = GoalsPageModel()
        sessionManager().reset()
    }
}

package api

import com.syvivex.app.domain.dto.child_profile.ChildProfile
import retrofit2.http.GET

/** The signed-in child's own data. */
interface ChildApi {
    @GET("child/profile")
    suspend fun getProfile(): ChildProfile
}

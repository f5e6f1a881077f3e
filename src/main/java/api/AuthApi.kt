package api

import com.syvivex.app.domain.dto.auth.AuthenticationRequest
import com.syvivex.app.domain.dto.auth.AuthenticationResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Links the phone: trades the link token read from the parent's QR code for the child's access
 * token. An unknown token is refused with an HTTP error.
 */
interface AuthApi {
    @POST("auth/child")
    suspend fun authenticate(@Body request: AuthenticationRequest): AuthenticationResponse
}

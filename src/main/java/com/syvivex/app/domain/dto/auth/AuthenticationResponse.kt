/*
 * Serializable response that maps the snake_case JSON keys access_token, token_type and
 * profile_type onto camelCase properties.
 */
package com.syvivex.app.domain.dto.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AuthenticationResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("token_type") val tokenType: String,
    @SerialName("profile_type") val profileType: String
)

/*
 * Serializable request body that carries a single token string.
 */
package com.syvivex.app.domain.dto.auth

import kotlinx.serialization.Serializable

@Serializable
data class AuthenticationRequest(
    val token: String
)

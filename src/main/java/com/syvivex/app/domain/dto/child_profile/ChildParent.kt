/*
 * Holds a child's parent with its own id, user id and premium flag, read from snake_case JSON
 * keys. Decoding both Date fields needs a registered contextual Date serializer.
 */
package com.syvivex.app.domain.dto.child_profile

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChildParent (
    @Contextual
    @SerialName("created_at")
    val createdAt: Date,

    @Contextual
    @SerialName("updated_at")
    val updatedAt: Date,

    val id: Int,

    @SerialName("is_premium_active")
    val isPremiumActive: Boolean,

    @SerialName("user_id")
    val userId: Int,
)

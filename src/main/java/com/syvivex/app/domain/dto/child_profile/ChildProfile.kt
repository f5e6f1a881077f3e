/*
 * Holds a child's profile, read from and written to JSON through kotlinx.serialization, with
 * snake_case keys mapped to the Kotlin properties.
 */
package com.syvivex.app.domain.dto.child_profile

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChildProfile(
    @SerialName("child_interests") val childInterests: List<ChildInterest>?,
    @Contextual @SerialName("created_at") val createdAt: Date,
    @Contextual @SerialName("updated_at") val updatedAt: Date,
    @SerialName("avatar_id") val avatarUrl: String?,
    @SerialName("date_of_birth") val dateOfBirth: String,
    @SerialName("has_logged_in") val hasLoggedIn: Boolean,
    @SerialName("user_id") val userId: Int,
    @SerialName("is_premium_active") val isPremiumActive: Boolean,
    val age: Int,
    val id: Int,
    val name: String,
    val balance: ChildBalance,
    val parents: List<ChildParent>,
    val currency: ChildCurrency = ChildCurrency.COIN
)

/*
 * Holds a child's balance amount, the child's id and two timestamps. Both Date fields are
 * @Contextual, so decoding needs a Date serializer registered in the serializers module.
 */
package com.syvivex.app.domain.dto.child_profile

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChildBalance (
    @Contextual
    @SerialName("created_at")
    val createdAt: Date,

    @Contextual
    @SerialName("updated_at")
    val updatedAt: Date,

    val amount: Int,

    @SerialName("child_id")
    val childId: Int,
)

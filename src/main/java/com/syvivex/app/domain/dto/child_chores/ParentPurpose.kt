/*
 * Serializable model of a purpose: an Int id, a required title and two optional colour strings.
 */
package com.syvivex.app.domain.dto.child_chores

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys primary_color and secondary_color map to the camelCase properties, and either may be
 * null.
 */
@Serializable
class ParentPurpose(
    val id : Int,
    @SerialName("primary_color") val primaryColor : String?,
    @SerialName("secondary_color") val secondaryColor : String?,
    val title : String
)

/*
 * Serializable payload that carries a single Long id and nothing else.
 */
package com.syvivex.app.domain.dto.child_chores

import kotlinx.serialization.Serializable

@Serializable
class ChoreDelete (
    val id : Long
)

/*
 * Serializable interest entry with a name and a title.
 */
package com.syvivex.app.domain.dto.child_profile

import kotlinx.serialization.Serializable

@Serializable
class ChildInterest (
    val name: String,
    val title: String,
)

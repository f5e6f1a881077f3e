package app.mapping

import app.model.ClassId

/**
 * Links one Java class to its Kotlin read-only and mutable counterparts.
 */
internal data class PlatformMutabilityMapping(
        val javaClass: ClassId,
        val kotlinReadOnly: ClassId,
        val kotlinMutable: ClassId
)

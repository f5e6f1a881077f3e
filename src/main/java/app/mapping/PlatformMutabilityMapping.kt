/*
 * Pairs one platform class with its read-only and mutable counterparts.
 */
package app.mapping

import app.model.ClassRef

internal data class PlatformMutabilityMapping(
        val javaClass: ClassRef,
        val kotlinReadOnly: ClassRef,
        val kotlinMutable: ClassRef
)

package app.types

import typesystem.KotlinType

/**
 * Something that stands for a type.
 */
interface TypeOwner {
    val type: KotlinType
}

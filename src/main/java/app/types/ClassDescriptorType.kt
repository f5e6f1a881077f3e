/*
 * Adapts a class descriptor to a type owner: its type is the descriptor's default type, and
 * equality and hashing follow the descriptor alone.
 */
package app.types

import app.model.ClassDescriptor
import typesystem.KotlinType

class ClassDescriptorType(val classDescriptor: ClassDescriptor): TypeOwner {

    override val type: KotlinType
        get() = classDescriptor.defaultType

    override fun equals(other: Any?): Boolean = classDescriptor == (other as? ClassDescriptorType)?.classDescriptor

    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String = "Class{${classDescriptor.defaultType}}"
}

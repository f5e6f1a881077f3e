package app.hierarchy

import app.model.ClassDescriptor
import typesystem.KotlinType

/**
 * The class a supertype is made of, or null when its classifier is not a class.
 */
object SupertypeToClass : (KotlinType) -> ClassDescriptor? {
    override fun invoke(supertype: KotlinType): ClassDescriptor? = supertype.classifier as? ClassDescriptor
}

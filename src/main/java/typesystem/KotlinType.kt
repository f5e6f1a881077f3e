package typesystem

import app.model.ClassifierDescriptor

/**
 * A type made of one classifier; it prints as that classifier.
 */
class KotlinType(val classifier: ClassifierDescriptor) {
    override fun toString(): String = classifier.toString()
}

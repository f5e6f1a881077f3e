// Stand-in for Firebase's com.google.firebase.components.ComponentFactory (Firebase is not served).
package com.google.firebase.components

/**
 * Creates a component from the components in [container].
 */
fun interface ComponentFactory<T> {
    fun create(container: ComponentContainer?): T
}

// Stand-in for Firebase's com.google.firebase.components.ComponentContainer (Firebase is not served).
package com.google.firebase.components

/**
 * Gives the component registered under a qualified key.
 */
interface ComponentContainer {
    fun <T> get(qualified: Qualified<T>): T
}

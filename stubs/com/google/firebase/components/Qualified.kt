// Stand-in for Firebase's com.google.firebase.components.Qualified (Firebase is not served).
package com.google.firebase.components

/**
 * The key of a component of type T under a qualifier; each instance is its own key here.
 */
class Qualified<T>

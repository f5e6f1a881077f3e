package app.reflect.resolve

/**
 * Finds the type parameters in scope where types are resolved.
 */
interface TypeParameterLookup

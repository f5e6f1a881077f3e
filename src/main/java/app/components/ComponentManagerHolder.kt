package app.components

/**
 * Owns a component of the app's injection: the application the singleton one, an activity its own.
 */
interface ComponentManagerHolder {
    fun generatedComponent(): Any
}

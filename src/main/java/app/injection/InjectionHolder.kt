package app.injection

/**
 * Holds the view model creation extras of the activity that owns it, from onCreate to onDestroy.
 */
class InjectionHolder {
    var creationExtras: Any? = null
}

package core

/**
 * The state of a screen that shows nothing from its view model.
 */
object EmptyState

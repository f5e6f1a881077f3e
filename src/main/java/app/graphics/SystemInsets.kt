package app.graphics

/**
 * The heights of the system bars over a screen, in pixels.
 */
data class SystemInsets(val top: Int, val bottom: Int)

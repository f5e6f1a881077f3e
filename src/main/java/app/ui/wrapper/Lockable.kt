/*
 * Declares lock and unlock, a pair of calls implementers provide.
 */
package app.ui.wrapper

interface Lockable {
    fun lock()

    fun unlock()
}

package app.listeners

import android.app.Activity

/**
 * A click on a control of [activity]; kind 1 is the back button, which leaves the screen.
 */
class ActivityClickListener(private val activity: Activity, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? = when (kind) {
        1 -> activity.finish()
        else -> throw AssertionError(kind)
    }
}

package app.screens

import com.syvivex.app.screens.child_select.ChildSelectActivity
import kotlin.jvm.internal.Lambda

// Supplies one of three values of the child selection screen, chosen by [kind].
class ActivityAccessor(val activity: ChildSelectActivity, val kind: Int) :
    Lambda<Any?>(0), () -> Any? {
    /**
     * Kind 0 yields the factory, 1 the store, and any other value the extras.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}

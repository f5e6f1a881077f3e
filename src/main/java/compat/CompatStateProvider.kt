package compat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.savedstate.SavedStateRegistry

/**
 * The state saved under "androidx:appcompat": the screen keeps none beyond the activity's own, so
 * the bundle is empty, and the key stays taken as the compat activities take it.
 */
class CompatStateProvider(private val activity: ComponentActivity) : SavedStateRegistry.SavedStateProvider {
    override fun saveState(): Bundle = Bundle()
}

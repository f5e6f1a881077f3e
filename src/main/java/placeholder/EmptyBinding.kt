package placeholder

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The binding of a screen that sets no content view; it has no views.
 */
enum class EmptyBinding : ViewBinding {
    NONE;

    override fun getRoot(): View = throw IllegalStateException("A screen without a binding has no root view")
}

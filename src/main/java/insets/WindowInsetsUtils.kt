package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object WindowInsetsUtils {
    /**
     * The listener gets the view and the window insets each time they are applied, and returns the
     * insets left for the children.
     */
    fun applyWindowInsets(view: View, listener: OnApplyWindowInsetsListener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    }
}

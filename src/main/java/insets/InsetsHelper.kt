package insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.graphics.SystemInsets

object InsetsHelper {
    /**
     * Hands the system bar insets to [apply] each time they reach [view]; the insets also go on to
     * its children.
     */
    fun applyInsets(view: View, apply: (Any?) -> Any?) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            apply(SystemInsets(bars.top, bars.bottom))
            insets
        }
    }
}

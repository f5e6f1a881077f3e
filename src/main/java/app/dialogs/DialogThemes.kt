package app.dialogs

import android.content.Context
import android.util.TypedValue

object DialogThemes {
    /**
     * A theme id is kept as it is; anything else becomes the context theme's alert dialog theme.
     */
    fun resolveDialogTheme(context: Context, themeResId: Int): Int {
        if (themeResId ushr 24 >= 0x01) return themeResId
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.alertDialogTheme, value, true)
        return value.resourceId
    }
}

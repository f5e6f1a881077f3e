package app.resources

import android.content.Context

/**
 * Reads the app's resources for the view models, which hold no context of their own.
 */
class ResourceProvider(private val context: Context) {
    fun getString(id: Int, vararg args: Any): String = context.getString(id, *args)

    /**
     * A string whose text may hold markup, e.g. a bold word, kept as styled text.
     */
    fun format(id: Int): CharSequence = context.getText(id)
}

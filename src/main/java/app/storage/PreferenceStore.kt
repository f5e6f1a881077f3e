/*
 * Opens a private preferences file whose name is the package name followed by "_preferences".
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences

object PreferenceStore {
    /**
     * The app's default preferences file.
     */
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

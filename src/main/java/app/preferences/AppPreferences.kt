package app.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, such as "first_launch"; [sharedPreferences] opens them on first use.
 */
class AppPreferences(context: Context) {
    val sharedPreferences: Lazy<SharedPreferences> = lazy {
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    val preferences: SharedPreferences get() = sharedPreferences.value
}

package app.messaging

import android.content.Intent

/**
 * Handles an intent delivered to the app.
 */
fun interface IntentHandler {
    fun handle(intent: Intent)
}

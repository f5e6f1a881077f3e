package app.ui.layout

import android.os.Handler

/**
 * Shows a preview. Holders of [lock] check [isActive] and post to [handler] as one step.
 */
interface PreviewController {
    val lock: Any
    val isActive: Boolean
    val handler: Handler
}

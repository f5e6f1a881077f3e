package app.emoji.init

import android.content.Context

/**
 * Loads emoji support in the background for [context].
 */
class EmojiLoader(val context: Context)

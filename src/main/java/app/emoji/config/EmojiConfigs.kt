package app.emoji.config

import android.content.Context
import android.content.Intent
import app.emoji.FontMetadataLoader
import app.emoji.MetadataLoader

object EmojiConfigs {
    const val LOAD_EMOJI_FONT = "androidx.content.action.LOAD_EMOJI_FONT"

    /**
     * The config loading from the first content provider answering [LOAD_EMOJI_FONT], or null when
     * the device has none.
     */
    @JvmStatic
    fun create(context: Context): EmojiConfig? {
        val provider = context.packageManager.queryIntentContentProviders(Intent(LOAD_EMOJI_FONT), 0)
            .firstOrNull()?.providerInfo ?: return null
        return EmojiConfig(FontMetadataLoader(context, provider.authority))
    }
}

/**
 * How the emoji metadata is loaded.
 */
class EmojiConfig(val metadataLoader: MetadataLoader)

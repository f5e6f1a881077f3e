package app.emoji

import android.content.Context
import android.net.Uri
import app.common.LoaderCallback
import java.util.concurrent.Executor

/**
 * Loads the emoji font served by the content provider at [authority]; the font's bytes are the
 * metadata. It loads on [executor], which callers set under [lock] before calling load.
 */
class FontMetadataLoader(private val context: Context, private val authority: String) : MetadataLoader {
    val lock = Any()
    lateinit var executor: Executor

    override fun load(callback: LoaderCallback) {
        val loadExecutor = synchronized(lock) { executor }
        loadExecutor.execute {
            try {
                val fontUri = Uri.parse("content://$authority/$FONT_QUERY")
                val bytes = context.contentResolver.openInputStream(fontUri)!!.use { it.readBytes() }
                callback.onLoaded(bytes)
            } catch (error: Throwable) {
                callback.onFailed(error)
            }
        }
    }

    companion object {
        const val FONT_QUERY = "emojicompat-emoji-font"
    }
}

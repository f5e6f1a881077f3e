package defaults

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.Log
import android.view.View
import app.messaging.RenderVisitor
import nodes.Node

/**
 * Opens a tapped link in the app that views its URL, and lays out blocks: a block starts on a
 * new line and is followed by a blank line when another block follows it.
 */
class DefaultHandler {
    fun onClick(view: View, link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .putExtra(Browser.EXTRA_APPLICATION_ID, view.context.packageName)
        try {
            view.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("DefaultHandler", "No activity opens $link", e)
        }
    }

    fun blockStart(visitor: RenderVisitor, node: Node) = visitor.ensureNewLine()

    fun blockEnd(visitor: RenderVisitor, node: Node) {
        if (node.next != null) {
            visitor.ensureNewLine()
            visitor.output.append("\n")
        }
    }
}

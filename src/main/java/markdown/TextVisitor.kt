package markdown

import app.messaging.RenderVisitor
import nodes.TextNode

/** Appends a text node's literal; plugin is the plugin that registered the visitor. */
class TextVisitor(val plugin: BasePlugin) {
    fun visit(visitor: RenderVisitor, node: TextNode) = visitor.output.append(node.literal)
}

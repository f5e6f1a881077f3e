package app.messaging

import defaults.DefaultHandler
import markdown.NodeVisitor
import markdown.TextVisitor
import nodes.Node
import nodes.TextNode
import props.PropsStore
import spannable.SpanTextBuilder

/**
 * Walks the markdown tree into output. A node goes to the visitor registered for its class, or
 * only its children are walked; its spans come from the registry's factory for its class and
 * cover the text appended for it (none when that text is empty).
 */
class RenderVisitor(
    val config: RenderConfig,
    val props: PropsStore,
    val output: SpanTextBuilder,
    private val visitors: Map<Class<*>, Any>,
    private val blocks: DefaultHandler
) {
    fun visit(node: Node) {
        when (val visitor = visitors[node.javaClass]) {
            is NodeVisitor -> visitor.visit(this, node)
            is TextVisitor -> visitor.visit(this, node as TextNode)
            else -> visitChildren(node)
        }
    }

    fun visitChildren(node: Node) {
        var child = node.firstChild
        while (child != null) {
            visit(child)
            child = child.next
        }
    }

    fun blockStart(node: Node) = blocks.blockStart(this, node)

    fun blockEnd(node: Node) = blocks.blockEnd(this, node)

    fun ensureNewLine() {
        if (output.length > 0 && output.lastChar != '\n') output.append("\n")
    }

    fun setSpans(node: Node, start: Int) {
        val factory = config.spanRegistry.spanFactory(node.javaClass) ?: return
        if (output.length > start) output.setSpans(factory.create(config, props), start, output.length)
    }
}

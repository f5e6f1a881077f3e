package markdown

import app.messaging.RenderVisitor
import nodes.*
import props.PropsStore

/**
 * Renders one node type, chosen by kind: 0 thematic break, 1 heading, 2 soft break, 3 hard
 * break, 4 paragraph, 5 link, 6 strong, 7 emphasis, 8 quote, 9 inline code, 10 fenced code,
 * 11 indented code, 12 image (its alt text), 13 list item, 14 list. A node's spans cover the
 * text its visit appended; the props they read are set after the children, which set their
 * own. Paragraphs of a tight list's items, and those items, take no blank line around them.
 */
class NodeVisitor(val kind: Int) {
    fun visit(visitor: RenderVisitor, node: Node) {
        val output = visitor.output
        when (kind) {
            0 -> block(visitor, node) { output.append("\u00a0") }
            1 -> block(visitor, node) {
                visitor.visitChildren(node)
                visitor.props[PropsStore.HEADING_LEVEL] = (node as HeadingNode).level
            }
            2 -> output.append(" ")
            3 -> output.append("\n")
            4 -> if (tight(node.parent)) visitor.visitChildren(node) else {
                visitor.blockStart(node)
                visitor.visitChildren(node)
                visitor.blockEnd(node)
            }
            5, 6, 7, 12 -> {
                val start = output.length
                visitor.visitChildren(node)
                if (node is LinkNode) visitor.props[PropsStore.LINK_DESTINATION] = visitor.config.linkResolver(node.destination)
                visitor.setSpans(node, start)
            }
            8 -> block(visitor, node) { visitor.visitChildren(node) }
            9 -> {
                val start = output.length
                output.append((node as InlineCodeNode).literal)
                visitor.setSpans(node, start)
            }
            10 -> block(visitor, node) { output.append((node as FencedCodeNode).literal) }
            11 -> block(visitor, node) { output.append((node as IndentedCodeNode).literal) }
            13 -> {
                visitor.blockStart(node)
                val start = output.length
                visitor.visitChildren(node)
                visitor.props[PropsStore.LIST_NUMBER] = number(node)
                visitor.setSpans(node, start)
                if (tight(node)) visitor.ensureNewLine() else visitor.blockEnd(node)
            }
            14 -> {
                visitor.blockStart(node)
                visitor.visitChildren(node)
                visitor.blockEnd(node)
            }
            else -> throw IllegalArgumentException("Unknown node visitor kind $kind")
        }
    }

    private inline fun block(visitor: RenderVisitor, node: Node, content: () -> Unit) {
        visitor.blockStart(node)
        val start = visitor.output.length
        content()
        visitor.setSpans(node, start)
        visitor.blockEnd(node)
    }

    private fun tight(item: Node?) = item is ListItemNode && (item.parent as ListNode).tight

    /** An ordered item's number with its list's delimiter, counted from the list's start; null in a bullet list. */
    private fun number(item: Node): String? {
        val list = item.parent as? OrderedListNode ?: return null
        var number = list.startNumber
        var child = list.firstChild
        while (child != null && child !== item) {
            number++
            child = child.next
        }
        return "$number${list.delimiter}"
    }
}

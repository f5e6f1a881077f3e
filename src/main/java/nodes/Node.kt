package nodes

/** A node of the markdown tree; its children form a linked list from firstChild through next. */
abstract class Node {
    var parent: Node? = null
    var firstChild: Node? = null
    var lastChild: Node? = null
    var next: Node? = null

    fun appendChild(child: Node) {
        child.parent = this
        lastChild?.let { it.next = child } ?: run { firstChild = child }
        lastChild = child
    }

    /** Takes this node out of its parent (a paragraph that held only link reference definitions). */
    fun unlink() {
        val parent = parent ?: return
        var previous: Node? = null
        var child = parent.firstChild
        while (child !== this) {
            previous = child
            child = child!!.next
        }
        if (previous == null) parent.firstChild = next else previous.next = next
        if (parent.lastChild === this) parent.lastChild = previous
        this.parent = null
        next = null
    }
}

class DocumentNode : Node()
class ParagraphNode : Node()
class HeadingNode(val level: Int) : Node()
class QuoteNode : Node()

/** A bullet or ordered list. It is tight unless a blank line separates its items or their blocks. */
abstract class ListNode : Node() {
    var tight = true
}

class BulletListNode(val marker: Char) : ListNode()
class OrderedListNode(val startNumber: Int, val delimiter: Char) : ListNode()
class ListItemNode : Node()
class FencedCodeNode(val info: String) : Node() {
    var literal = ""
}
class IndentedCodeNode : Node() {
    var literal = ""
}
class BreakRuleNode : Node()
class TextNode(val literal: String) : Node()
class InlineCodeNode(val literal: String) : Node()
class EmphasisNode : Node()
class StrongNode : Node()
class LinkNode(val destination: String, val title: String?) : Node()
class ImageNode(val destination: String, val title: String?) : Node()
class SoftBreakNode : Node()
class HardBreakNode : Node()

package blocks

import nodes.HeadingNode
import nodes.Node
import nodes.ParagraphNode
import parser.InlineContentParser

/**
 * The parse state of one block: its node and, for leaf blocks, the lines gathered for it.
 * Paragraph and heading text becomes inline nodes only in parseInlines, once every line is read.
 */
class BlockContentParser(val node: Node) {
    val lines = ArrayList<String>()

    /** The content indent of a list item, or the indent of a code fence. */
    var indent = 0

    /** The opening fence of a fenced code block, e.g. "```". */
    var fence = ""

    /** A list saw a blank line: more content in the same list makes it loose. */
    var blankSeen = false

    fun parseInlines(parser: InlineContentParser) {
        if (node is ParagraphNode || node is HeadingNode) parser.parse(lines.joinToString("\n").trim(), node)
    }
}

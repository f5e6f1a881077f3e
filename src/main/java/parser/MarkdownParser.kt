package parser

import blocks.BlockContentParser
import nodes.*
import providers.InlineParserProvider

/**
 * Block parser fed one line at a time (tabs expand to 4-column stops). A line first continues
 * the open blocks from the document down; what is left may start new blocks (the factories, in
 * order) and the rest is added to the deepest block. A non-blank line that continues no block
 * may still extend an open paragraph (lazy continuation). Only leaf blocks have work to do when
 * closed, so closing the active block ends the document.
 */
class MarkdownParser(factories: List<Any?>, val inlineProvider: InlineParserProvider, val delimiters: List<Any>) {
    @Suppress("UNCHECKED_CAST")
    private val starts = factories.map { it as (MarkdownParser) -> Boolean }
    val documentParser = BlockContentParser(DocumentNode())

    /** Every block parser opened, in document order. */
    val blockParsers = arrayListOf(documentParser)

    /** Link reference definitions by normalized label. */
    val references = HashMap<String, LinkNode>()
    private val open = arrayListOf(documentParser)
    val activeParser: BlockContentParser get() = open.last()
    private var line = ""
    private var index = 0
    private var matched = documentParser
    private var unmatched = 0

    fun parseLine(text: String) {
        line = expandTabs(text)
        index = 0
        var count = 1
        while (count < open.size) {
            val result = continues(open[count])
            if (result < 0) return finalizeBlock(open[count])
            if (result == 0) break
            count++
        }
        matched = open[count - 1]
        unmatched = open.size - count
        val blank = isBlank()
        var started = false
        var tryStarts = isContainer(matched.node) || matched.node is ParagraphNode
        while (tryStarts && !isBlank()) {
            if (starts.none { it(this) }) {
                index = nonSpace()
                break
            }
            started = true
            matched = open.last()
            tryStarts = isContainer(matched.node)
        }
        if (!started && !isBlank() && activeParser.node is ParagraphNode) {
            activeParser.lines.add(line.substring(index))
        } else {
            closeUnmatched()
            val node = matched.node
            if (node is IndentedCodeNode || node is FencedCodeNode && !started) {
                matched.lines.add(line.substring(minOf(index, line.length)))
            } else if (isContainer(node) && !isBlank()) {
                add(ParagraphNode())
                activeParser.lines.add(line.substring(nonSpace()))
            }
        }
        // A blank line outside a code fence marks the open lists; a marked list that goes on is loose.
        for (parser in open) {
            val list = parser.node as? ListNode ?: continue
            if (!blank) list.tight = list.tight && !parser.blankSeen
            else if (activeParser.node !is FencedCodeNode) parser.blankSeen = true
        }
    }

    /** Closes the block and the blocks still open inside it; the document itself stays open. */
    fun finalizeBlock(parser: BlockContentParser) {
        val at = open.indexOf(parser)
        if (at < 0) return
        for (block in open.subList(at, open.size).asReversed()) {
            when (val node = block.node) {
                is ParagraphNode -> {
                    val rest = InlineContentParser.definitions(block.lines.joinToString("\n"), references)
                    block.lines.clear()
                    if (rest.isBlank()) node.unlink() else block.lines.add(rest)
                }
                is FencedCodeNode -> node.literal = block.lines.joinToString("\n")
                is IndentedCodeNode -> node.literal = block.lines.dropLastWhile { it.isBlank() }.joinToString("\n")
            }
        }
        open.subList(maxOf(at, 1), open.size).clear()
    }

    /** 1 when the line continues the block, 0 when not, -1 when it is a closing code fence. */
    private fun continues(parser: BlockContentParser): Int {
        val first = nonSpace()
        val indent = first - index
        val blank = first == line.length
        return when (val node = parser.node) {
            is QuoteNode -> if (quoteMarker()) 1 else 0
            is ListItemNode -> when {
                blank -> if (node.firstChild == null) 0 else 1.also { index = first }
                indent >= parser.indent -> 1.also { index += parser.indent }
                else -> 0
            }
            is ListNode -> 1
            is FencedCodeNode -> {
                val run = line.drop(first).takeWhile { it == parser.fence[0] }.length
                if (indent < 4 && run >= parser.fence.length && line.substring(first + run).isBlank()) -1
                else 1.also { index += minOf(indent, parser.indent) }
            }
            is IndentedCodeNode -> if (indent >= 4) 1.also { index += 4 } else if (blank) 1.also { index = first } else 0
            is ParagraphNode -> if (blank) 0 else 1
            else -> 0
        }
    }

    /** Takes a '>' after up to 3 spaces, and one space after it. */
    private fun quoteMarker(): Boolean {
        val first = nonSpace()
        if (first - index >= 4 || line.getOrNull(first) != '>') return false
        index = if (line.getOrNull(first + 1) == ' ') first + 2 else first + 1
        return true
    }

    /** The rest of the line after up to 3 spaces, or null when it is indented 4 or more. */
    private fun rest() = nonSpace().let { if (it - index < 4) line.substring(it) else null }

    private fun startQuote(): Boolean {
        if (!quoteMarker()) return false
        add(QuoteNode())
        return true
    }

    /** ATX heading: 1 to 6 '#', then a space or the end; a closing run of '#' after a space is dropped. */
    private fun startHeading(): Boolean {
        val match = HEADING.matchEntire(rest() ?: return false) ?: return false
        add(HeadingNode(match.groupValues[1].length)).lines.add(match.groupValues[2])
        index = line.length
        return true
    }

    /** A fence of 3 or more '`' or '~'; a backtick fence's info string may hold no backtick. */
    private fun startFence(): Boolean {
        val (fence, info) = (FENCE.matchEntire(rest() ?: return false) ?: return false).destructured
        if (fence[0] == '`' && '`' in info) return false
        add(FencedCodeNode(info.trim())).also { it.fence = fence; it.indent = nonSpace() - index }
        index = line.length
        return true
    }

    private fun startRule(): Boolean {
        if (!RULE.matches(rest() ?: return false)) return false
        add(BreakRuleNode())
        index = line.length
        return true
    }

    /**
     * A list item: a bullet (-, +, *) or a number of up to 9 digits with '.' or ')', then a space
     * or the end. Its content indent is the marker plus 1 to 4 spaces (1 when more follow or the
     * item starts empty). It interrupts a paragraph only when not empty and, if ordered, from 1.
     * A marker of another kind than the open list's starts a new list.
     */
    private fun startList(): Boolean {
        val match = ITEM.matchAt(rest() ?: return false, 0) ?: return false
        val end = nonSpace() + match.value.length
        var spaces = 0
        while (end + spaces < line.length && line[end + spaces] == ' ') spaces++
        val empty = end + spaces == line.length
        val number = match.groupValues[2].toIntOrNull()
        val matchedNode = matched.node
        if (matchedNode is ParagraphNode && (empty || number != null && number != 1)) return false
        val mark = match.value.last()
        val same = if (number == null) matchedNode is BulletListNode && matchedNode.marker == mark
        else matchedNode is OrderedListNode && matchedNode.delimiter == mark
        if (!same) add(if (number == null) BulletListNode(mark) else OrderedListNode(number, mark))
        val content = if (empty || spaces > 4) end + 1 else end + spaces
        add(ListItemNode()).indent = content - index
        index = minOf(content, line.length)
        return true
    }

    /** Four spaces of indent start a code block, except inside a paragraph. */
    private fun startIndentedCode(): Boolean {
        if (nonSpace() - index < 4 || activeParser.node is ParagraphNode) return false
        index += 4
        add(IndentedCodeNode())
        return true
    }

    /** Opens a block after closing the unmatched ones and any open block that cannot hold it. */
    private fun add(node: Node): BlockContentParser {
        closeUnmatched()
        while (!canContain(activeParser.node, node)) finalizeBlock(activeParser)
        activeParser.node.appendChild(node)
        return BlockContentParser(node).also { open.add(it); blockParsers.add(it) }
    }

    private fun closeUnmatched() {
        if (unmatched > 0) finalizeBlock(open[open.size - unmatched])
        unmatched = 0
    }

    private fun canContain(parent: Node, child: Node) =
        if (parent is ListNode) child is ListItemNode else isContainer(parent) && child !is ListItemNode

    private fun isContainer(node: Node) = node is DocumentNode || node is QuoteNode || node is ListNode || node is ListItemNode

    private fun nonSpace(): Int {
        var at = index
        while (at < line.length && line[at] == ' ') at++
        return at
    }

    private fun isBlank() = nonSpace() == line.length

    private fun expandTabs(text: String): String {
        if ('\t' !in text) return text
        val out = StringBuilder()
        for (c in text) {
            if (c != '\t') out.append(c) else do out.append(' ') while (out.length % 4 != 0)
        }
        return out.toString()
    }

    companion object {
        private val HEADING = Regex("(#{1,6})(?: +(.*?))??(?: +#+)? *")
        private val FENCE = Regex("(`{3,}|~{3,})(.*)")
        private val RULE = Regex("(?:\\* *){3,}|(?:- *){3,}|(?:_ *){3,}")
        private val ITEM = Regex("([-+*]|(\\d{1,9})[.)])(?= |$)")

        /** The core block types in the order their factories are tried. */
        val coreBlockTypes: Set<Class<out Node>> = linkedSetOf(
            QuoteNode::class.java, HeadingNode::class.java, FencedCodeNode::class.java,
            BreakRuleNode::class.java, ListItemNode::class.java, IndentedCodeNode::class.java
        )

        /** Each factory tries to start its block at the current line position and says whether it did. */
        val coreFactories: Map<Class<out Node>, (MarkdownParser) -> Boolean> = mapOf(
            QuoteNode::class.java to MarkdownParser::startQuote,
            HeadingNode::class.java to MarkdownParser::startHeading,
            FencedCodeNode::class.java to MarkdownParser::startFence,
            BreakRuleNode::class.java to MarkdownParser::startRule,
            ListItemNode::class.java to MarkdownParser::startList,
            IndentedCodeNode::class.java to MarkdownParser::startIndentedCode
        )
    }
}

/*
 * Parses inline markdown in two passes. A left-to-right scan builds a flat list of text nodes,
 * finished nodes and pending delimiter runs. Then emphasis pairs delimiter runs and nests the
 * items between them, and any unpaired run becomes literal text. Link labels recurse through
 * parse, while reference links look up the context's references map, which definitions fills from
 * the start of each paragraph.
 */
package parser

import nodes.*
import parsing.ParseContext

/**
 * Turns the text of a paragraph or heading into inline nodes. Escapes, code spans, links and
 * images are read left to right; runs of '*' and '_' become delimiters that pair afterwards into
 * emphasis (one character) or strong (two) by CommonMark's flanking rules and rule of three.
 * A line break is hard after two spaces or a backslash, soft otherwise.
 */
class InlineContentParser(private val context: ParseContext) {
    /**
     * count shrinks as pairs consume characters. length keeps the original run size for the rule
     * of three.
     */
    private class Delimiter(val char: Char, var count: Int, val canOpen: Boolean, val canClose: Boolean) {
        val length = count
    }

    fun parse(text: String, parent: Node) {
        for (node in inlines(text)) parent.appendChild(node)
    }

    private fun inlines(s: String): List<Node> {
        // Holds Node or Delimiter entries. add flushes pending text first, so the order of the
        // source is kept.
        val items = ArrayList<Any>()
        val text = StringBuilder()
        fun add(item: Any) {
            if (text.isNotEmpty()) items.add(TextNode(text.toString()))
            text.setLength(0)
            items.add(item)
        }
        var i = 0
        while (i < s.length) {
            val c = s[i]
            val next = s.getOrElse(i + 1) { ' ' }
            when {
                c == '\\' && next == '\n' || c == '\n' -> {
                    // Example: "a  \nb" is hard because of the two trailing spaces. The spaces are
                    // trimmed, giving Text "a" and HardBreak, and leading spaces on the next line
                    // are skipped.
                    val hard = c == '\\' || text.endsWith("  ")
                    while (text.endsWith(" ")) text.setLength(text.length - 1)
                    add(if (hard) HardBreakNode() else SoftBreakNode())
                    i += if (c == '\\') 2 else 1
                    while (i < s.length && s[i] == ' ') i++
                }
                // A backslash before punctuation yields the bare character, so "\*" is text rather
                // than a delimiter. A backslash before a letter falls through and stays literal.
                c == '\\' && i + 1 < s.length && isPunctuation(next) -> text.append(next).also { i += 2 }
                c == '`' -> {
                    val run = runOf(s, i)
                    val close = closingRun(s, i + run, run)
                    // Without a closing run of equal length, the opening backticks become text and
                    // scanning resumes after them. Example: in "``a`b``" the single backtick is
                    // skipped, giving code "a`b".
                    if (close < 0) text.append(s, i, i + run) else add(InlineCodeNode(code(s.substring(i + run, close))))
                    i = if (close < 0) i + run else close + run
                }
                c == '*' || c == '_' -> {
                    val run = runOf(s, i)
                    add(delimiter(s, i, run))
                    i += run
                }
                c == '[' || c == '!' && next == '[' -> {
                    val link = link(s, i)
                    // A failed link consumes only one character, so in "![x" the '!' becomes text
                    // and the '[' is tried again on its own.
                    if (link == null) text.append(c).also { i++ } else add(link.first).also { i = link.second }
                }
                else -> text.append(c).also { i++ }
            }
        }
        if (text.isNotEmpty()) items.add(TextNode(text.toString()))
        emphasis(items)
        return items.map(::toNode)
    }

    /** Pairs each closer with the nearest opener of its character; the text between them becomes the new node's children. */
    private fun emphasis(items: MutableList<Any>) {
        var i = 0
        while (i < items.size) {
            val closer = items[i] as? Delimiter
            if (closer == null || !closer.canClose) {
                i++
                continue
            }
            var j = i - 1
            while (j >= 0) {
                val opener = items[j]
                // Rule of three: when either side can both open and close, and the original
                // lengths sum to a multiple of 3, the pair is skipped unless both lengths are
                // multiples of 3. So an opener "*" that can also close does not pair with a closer
                // "**".
                if (opener is Delimiter && opener.char == closer.char && opener.canOpen && !(
                        (opener.canClose || closer.canOpen) && (opener.length + closer.length) % 3 == 0 &&
                            !(opener.length % 3 == 0 && closer.length % 3 == 0))
                ) break
                j--
            }
            if (j < 0) {
                i++
                continue
            }
            val opener = items[j] as Delimiter
            // Example "***a***": the first pass uses 2, giving Strong(a) and leaving 1 on each
            // side. The closer stays at the same index and is examined again, so it then wraps the
            // Strong in Emphasis.
            val use = if (opener.count >= 2 && closer.count >= 2) 2 else 1
            opener.count -= use
            closer.count -= use
            val node = if (use == 2) StrongNode() else EmphasisNode()
            // subList is a view: its items become the node's children, with leftover delimiters
            // turned into text, and clear then removes them from items.
            val inner = items.subList(j + 1, i)
            inner.forEach { node.appendChild(toNode(it)) }
            inner.clear()
            items.add(j + 1, node)
            // After insertion the list reads opener, node, closer at j, j+1, j+2. Removing a spent
            // opener shifts the closer back to j+1, hence i--.
            i = j + 2
            if (opener.count == 0) items.removeAt(j).also { i-- }
            if (closer.count == 0) items.removeAt(i)
        }
    }

    private fun toNode(item: Any): Node =
        item as? Node ?: (item as Delimiter).let { TextNode(it.char.toString().repeat(it.count)) }

    private fun delimiter(s: String, at: Int, run: Int): Delimiter {
        // The string's ends count as whitespace.
        val before = s.getOrElse(at - 1) { ' ' }
        val after = s.getOrElse(at + run) { ' ' }
        val left = !after.isWhitespace() && (!isPunctuation(after) || before.isWhitespace() || isPunctuation(before))
        val right = !before.isWhitespace() && (!isPunctuation(before) || after.isWhitespace() || isPunctuation(after))
        return if (s[at] == '*') Delimiter('*', run, left, right)
        else Delimiter('_', run, left && (!right || isPunctuation(before)), right && (!left || isPunctuation(after)))
    }

    /** [text](destination "title"), or [text][label], [text][] and [text] through a reference definition. */
    private fun link(s: String, at: Int): Pair<Node, Int>? {
        val open = if (s[at] == '!') at + 1 else at
        val close = closeBracket(s, open)
        if (close < 0) return null
        // The inline form "(destination title)" must start right after ']'. Otherwise the
        // reference forms are tried: full [text][label], collapsed [text][] where the text is the
        // label, and shortcut [text].
        val (destination, title, end) = TAIL.matchAt(s, close + 1)?.let {
            Triple(unescape(it.groupValues[1].removeSurrounding("<", ">")), title(it.groupValues[2]), it.range.last + 1)
        } ?: run {
            val second = if (s.getOrNull(close + 1) == '[') closeBracket(s, close + 1) else -1
            // Example "[a][]": close is 2 and second is 4, which is not greater than 4, so the
            // label is "a" and end is 5.
            val label = if (second > close + 2) s.substring(close + 2, second) else s.substring(open + 1, close)
            // An unknown label makes the whole '[' literal.
            val reference = context.references[normalize(label)] as? LinkNode ?: return null
            Triple(reference.destination, reference.title, if (second >= 0) second + 1 else close + 1)
        }
        val node = if (open > at) ImageNode(destination, title) else LinkNode(destination, title)
        // The label text is parsed recursively, so emphasis, code and links in it become the
        // node's children. For an image these children are its alt text.
        parse(s.substring(open + 1, close), node)
        return node to end
    }

    private fun closeBracket(s: String, open: Int): Int {
        // open points at '[', so depth reaches 1 first. A backslash skips the next character, and
        // the result is the index of the matching ']' or -1.
        var depth = 0
        var i = open
        while (i < s.length) {
            when (s[i]) {
                '\\' -> i++
                '[' -> depth++
                ']' -> if (--depth == 0) return i
            }
            i++
        }
        return -1
    }

    private fun runOf(s: String, at: Int): Int {
        var end = at
        while (end < s.length && s[end] == s[at]) end++
        return end - at
    }

    private fun closingRun(s: String, from: Int, run: Int): Int {
        var i = from
        while (i < s.length) {
            // Runs of another length are skipped whole, so "```" never closes a single backtick.
            if (s[i] != '`') i++ else if (runOf(s, i) == run) return i else i += runOf(s, i)
        }
        return -1
    }

    /** Line ends become spaces; one space is stripped from each end when both have one. */
    private fun code(raw: String): String {
        val code = raw.replace('\n', ' ')
        // " a " becomes "a". An all-space span such as "  " and a one-sided " a" are kept as they
        // are.
        return if (code.length > 1 && code[0] == ' ' && code.last() == ' ' && code.isNotBlank()) code.substring(1, code.length - 1) else code
    }

    /**
     * Symbols such as '$' count as punctuation here, not only ASCII punctuation.
     */
    private fun isPunctuation(c: Char) = !c.isLetterOrDigit() && !c.isWhitespace()

    companion object {
        private const val DESTINATION = """(<[^<>\n]*>|(?:[^\s<()\\]|\\.|\((?:[^\s()\\]|\\.)*\))*)"""
        private const val TITLE = """("(?:[^"\\]|\\.)*"|'(?:[^'\\]|\\.)*'|\((?:[^()\\]|\\.)*\))"""
        private val TAIL = Regex("""\(\s*$DESTINATION(?:\s+$TITLE)?\s*\)""")
        // Anchored with ^ and no multiline flag, so it matches only at the very start of the
        // remaining text, and the definition must end its line.
        private val REFERENCE = Regex("""^\[((?:[^\[\]\\]|\\.)+)]:\s*(<[^<>\n]*>|\S+)(?:\s+$TITLE)?[ \t]*(?:\n|$)""")
        // Matches a backslash before any ASCII punctuation character.
        private val ESCAPE = Regex("""\\([!-/:-@\[-`{-~])""")
        private val SPACES = Regex("\\s+")

        /**
         * Takes the link reference definitions ("[label]: destination 'title'") from the start of
         * a paragraph's text into references, the first of a label winning; returns the rest.
         */
        fun definitions(text: String, references: MutableMap<String, LinkNode>): String {
            var rest = text
            while (true) {
                // Example: "[a]: /x\nHello" stores "a" mapped to a LinkNode with destination "/x"
                // and no title, then returns "Hello".
                val match = REFERENCE.find(rest) ?: return rest
                val label = normalize(match.groupValues[1])
                if (label !in references) {
                    references[label] = LinkNode(unescape(match.groupValues[2].removeSurrounding("<", ">")), title(match.groupValues[3]))
                }
                rest = rest.substring(match.range.last + 1)
            }
        }

        // An absent optional group yields an empty string, which maps to null. Otherwise the
        // enclosing quotes or parentheses are stripped.
        private fun title(raw: String) = if (raw.isEmpty()) null else unescape(raw.substring(1, raw.length - 1))

        private fun unescape(text: String) = ESCAPE.replace(text, "$1")

        // " Foo  Bar" becomes "foo bar", so label lookups ignore case and differences in spacing.
        private fun normalize(label: String) = label.trim().replace(SPACES, " ").lowercase()
    }
}

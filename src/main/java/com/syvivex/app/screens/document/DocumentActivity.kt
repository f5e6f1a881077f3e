/*
 * Loads a markdown asset chosen by the document type in the launching intent, renders it into
 * styled text and shows it in the content view under the document's title. Rendering runs in one
 * pass: plugins are ordered, per-node-class visitors and span factories are registered,
 * density-based sizes and default handlers go into a render config, and the text is parsed block
 * by block and then inline. A visitor walks the resulting document node into text plus span
 * records, which are copied into a spannable buffer. Numbered item widths are then measured with
 * the content view's paint before the text is set and link clicks are enabled.
 */
package com.syvivex.app.screens.document

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.messaging.RenderConfig
import app.messaging.RenderVisitor
import app.screens.ScreenInsetsBinder
import app.ui.base.BindingActivity
import com.syvivex.app.screens.document.model.DocumentType
import config.ConfigBuilder
import com.syvivex.app.databinding.ActivityDocumentBinding
import defaults.DefaultHandler
import errors.Failures
import handlers.IndexedHandler
import insets.InsetsHelper
import markdown.BasePlugin
import markdown.NodeVisitor
import markdown.TextVisitor
import markdown.Theme
import nodes.BreakRuleNode
import nodes.BulletListNode
import nodes.DocumentNode
import nodes.EmphasisNode
import nodes.FencedCodeNode
import nodes.HardBreakNode
import nodes.HeadingNode
import nodes.ImageNode
import nodes.IndentedCodeNode
import nodes.InlineCodeNode
import nodes.LinkNode
import nodes.ListItemNode
import nodes.OrderedListNode
import nodes.ParagraphNode
import nodes.QuoteNode
import nodes.SoftBreakNode
import nodes.StrongNode
import nodes.TextNode
import parser.InlineContentParser
import parser.MarkdownParser
import parsing.ParseContext
import props.PropsStore
import providers.InlineParserProvider
import spanfactory.SpanFactory
import spannable.SpanStringBuilder
import spannable.SpanTextBuilder
import spans.NumberedItemSpan
import spans.TextViewMarkerSpan
import state.SpanRegistry
import java.lang.ref.WeakReference
import java.util.Collections

class DocumentActivity : BindingActivity<ActivityDocumentBinding>() {
    // Called when the activity is first created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSystemBarsAppearance(true, true)

        // On older versions a missing extra makes the non-null cast throw; on newer versions
        // documentType is null instead and the checks below throw.
        val documentType: DocumentType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("documentType", DocumentType::class.java)
        else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("documentType") as DocumentType
        }

        // checkNotNull throws IllegalStateException when the type, its file name or its title is
        // null, so nothing is read or parsed for an incomplete intent.
        val file = checkNotNull(documentType?.fileName)
        val documentTitle = checkNotNull(documentType?.title)

        // The whole asset is read into memory; use closes the reader even when reading fails, and
        // a missing asset surfaces as an IOException from open.
        val markdown: String = assets.open(file).bufferedReader().use { it.readText() }

        val plugins = ArrayList<BasePlugin>(3)
        // SPANNABLE makes the TextView keep the text as a spannable, so spans applied later stay
        // editable.
        val bufferType = TextView.BufferType.SPANNABLE
        plugins.add(BasePlugin())
        plugins.add(BasePlugin())
        if (plugins.isEmpty()) {
            throw IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them")
        }

        // Orders the plugins; base plugins are moved to the front.
        val orderedPlugins = ArrayList<BasePlugin>(plugins.size)
        val visiting = HashSet<BasePlugin>(3)
        for (plugin in plugins) {
            if (!orderedPlugins.contains(plugin)) {
                if (visiting.contains(plugin)) {
                    throw IllegalStateException("Cyclic dependency chain found: $visiting")
                }
                visiting.add(plugin)
                visiting.remove(plugin)
                if (!orderedPlugins.contains(plugin)) {
                    // A plugin whose class is BasePlugin or a subclass goes to index 0, so two
                    // such plugins P1 then P2 end up as [P2, P1]; any other plugin is appended.
                    if (BasePlugin::class.java.isAssignableFrom(plugin.javaClass)) {
                        orderedPlugins.add(0, plugin)
                    } else {
                        orderedPlugins.add(plugin)
                    }
                }
            }
        }

        val customFactories = ArrayList<Any?>()
        val delimiterProcessors = ArrayList<Any>()
        val postProcessors = ArrayList<Any>()
        val blockTypes = MarkdownParser.coreBlockTypes

        // Sizes in pixels for the current screen density.
        val density = resources.displayMetrics.density
        val themeBuilder = Theme()
        // Adding 0.5f before toInt rounds to the nearest pixel; at density 2.625 the gaps become
        // 21 and 63, the thick stroke 10.5 + 0.5 = 11 and the thin stroke 3.
        themeBuilder.smallGap = (8 * density + 0.5f).toInt()
        themeBuilder.largeGap = (24 * density + 0.5f).toInt()
        val thickStroke = (4 * density + 0.5f).toInt()
        themeBuilder.thickStroke = thickStroke
        val thinStroke = (1 * density + 0.5f).toInt()
        themeBuilder.thinStroke = thinStroke
        // Dividers reuse the thin stroke while rules reuse the thick one, so each pair always
        // matches.
        themeBuilder.dividerStroke = thinStroke
        themeBuilder.ruleStroke = thickStroke

        val configBuilder = ConfigBuilder()
        val visitors = HashMap<Class<*>, Any>()
        val spanFactories = HashMap<Class<*>, Any>(3)
        // Each pass puts the same keys, so later plugins overwrite earlier entries and both maps
        // end with one entry per node class; fenced and indented code share a single factory
        // instance.
        for (plugin in orderedPlugins) {
            visitors.put(TextNode::class.java, TextVisitor(plugin))
            visitors.put(StrongNode::class.java, NodeVisitor(6))
            visitors.put(EmphasisNode::class.java, NodeVisitor(7))
            visitors.put(QuoteNode::class.java, NodeVisitor(8))
            visitors.put(InlineCodeNode::class.java, NodeVisitor(9))
            visitors.put(FencedCodeNode::class.java, NodeVisitor(10))
            visitors.put(IndentedCodeNode::class.java, NodeVisitor(11))
            visitors.put(ImageNode::class.java, NodeVisitor(12))
            visitors.put(BulletListNode::class.java, NodeVisitor(14))
            visitors.put(OrderedListNode::class.java, NodeVisitor(14))
            visitors.put(ListItemNode::class.java, NodeVisitor(13))
            visitors.put(BreakRuleNode::class.java, NodeVisitor(0))
            visitors.put(HeadingNode::class.java, NodeVisitor(1))
            visitors.put(SoftBreakNode::class.java, NodeVisitor(2))
            visitors.put(HardBreakNode::class.java, NodeVisitor(3))
            visitors.put(ParagraphNode::class.java, NodeVisitor(4))
            visitors.put(LinkNode::class.java, NodeVisitor(5))
            val codeBlockFactory = SpanFactory(1)
            spanFactories.put(StrongNode::class.java, SpanFactory(7))
            spanFactories.put(EmphasisNode::class.java, SpanFactory(3))
            spanFactories.put(QuoteNode::class.java, SpanFactory(0))
            spanFactories.put(InlineCodeNode::class.java, SpanFactory(2))
            spanFactories.put(FencedCodeNode::class.java, codeBlockFactory)
            spanFactories.put(IndentedCodeNode::class.java, codeBlockFactory)
            spanFactories.put(ListItemNode::class.java, SpanFactory(6))
            spanFactories.put(HeadingNode::class.java, SpanFactory(4))
            spanFactories.put(LinkNode::class.java, SpanFactory(5))
            spanFactories.put(BreakRuleNode::class.java, SpanFactory(8))
        }

        // The builder's sizes are copied field by field into the Theme that the config and render
        // config actually carry.
        val theme = Theme()
        theme.largeGap = themeBuilder.largeGap
        theme.thickStroke = themeBuilder.thickStroke
        theme.thinStroke = themeBuilder.thinStroke
        theme.smallGap = themeBuilder.smallGap
        theme.dividerStroke = themeBuilder.dividerStroke
        theme.ruleStroke = themeBuilder.ruleStroke
        // The registry gets a read-only view of the factory map, so it cannot add or replace
        // factories through it.
        val spanRegistry = SpanRegistry(Collections.unmodifiableMap(spanFactories), 27)
        configBuilder.theme = theme
        configBuilder.spanRegistry = spanRegistry
        // Only slots still null are filled, so any value ConfigBuilder sets by itself is kept.
        if (configBuilder.clickHandler == null) {
            configBuilder.clickHandler = DefaultHandler()
        }
        if (configBuilder.linkResolver == null) {
            // The default resolver returns each link destination unchanged.
            configBuilder.linkResolver = { destination: String -> destination }
        }
        if (configBuilder.mainHandler == null) {
            configBuilder.mainHandler = IndexedHandler(22)
        }
        if (configBuilder.fallbackHandler == null) {
            configBuilder.fallbackHandler = DefaultHandler()
        }
        if (configBuilder.extraHandler == null) {
            configBuilder.extraHandler = IndexedHandler(25)
        }
        // Each cast throws ClassCastException if the config slot holds a different type.
        val renderConfig = RenderConfig(0)
        renderConfig.theme = configBuilder.theme as Theme
        renderConfig.linkResolver = configBuilder.linkResolver as (String) -> String
        renderConfig.mainHandler = configBuilder.mainHandler as IndexedHandler
        renderConfig.fallbackHandler = configBuilder.fallbackHandler as DefaultHandler
        renderConfig.spanRegistry = configBuilder.spanRegistry as SpanRegistry

        // Custom factories come first, then one core factory per core block type in coreBlockTypes
        // order; the list accepts nulls in case a type has no entry.
        val blockFactories = ArrayList<Any?>()
        blockFactories.addAll(customFactories)
        for (type in blockTypes) {
            blockFactories.add(MarkdownParser.coreFactories.get(type))
        }
        val inlineProvider = InlineParserProvider(21)
        val parseContext = ParseContext(27, delimiterProcessors, Collections.EMPTY_MAP)
        InlineContentParser(parseContext)
        val activePlugins = Collections.unmodifiableList(orderedPlugins)
        val content = binding.content
        val parser = MarkdownParser(blockFactories, inlineProvider, delimiterProcessors)

        // Feeds the text to the parser line by line; "\r\n" counts as one line break.
        var lineStart = 0
        // The inner scan stops at the next '\n' or '\r' and reports -1 when none is left, which
        // marks the last segment.
        while (true) {
            val length = markdown.length
            var lineEnd = lineStart
            while (true) {
                if (lineEnd >= length) {
                    lineEnd = -1
                    break
                }
                val ch = markdown[lineEnd]
                if (ch == '\n' || ch == '\r') {
                    break
                }
                lineEnd++
            }
            if (lineEnd == -1) {
                // For "a\n" the loop parses "a" and then stops here with lineStart equal to the
                // length, so no empty trailing line is parsed; empty text parses nothing.
                if (markdown.length > 0 && (lineStart == 0 || lineStart < markdown.length)) {
                    parser.parseLine(markdown.substring(lineStart))
                }
                break
            }
            parser.parseLine(markdown.substring(lineStart, lineEnd))
            lineStart = lineEnd + 1
            // For "a\r\n" the "\r" ends the line at index 1, and because index 2 holds "\n" both
            // characters are skipped so lineStart becomes 3 and no blank line is produced.
            if (lineStart < markdown.length && (markdown[lineEnd] == '\r' && markdown[lineStart] == '\n')) {
                lineEnd += 2
                lineStart = lineEnd
            }
        }

        // The still-open block is closed before the inline phase, so inline parsing sees the
        // delimiters and references gathered from the whole text.
        parser.finalizeBlock(parser.activeParser)
        val inlineContext = ParseContext(27, parser.delimiters, parser.references)
        val inlineParser = InlineContentParser(inlineContext)
        for (blockParser in parser.blockParsers) {
            blockParser.parseInlines(inlineParser)
        }
        val document = parser.documentParser.node as DocumentNode
        // postProcessors is never filled here, so the iterator is empty and no exception is
        // raised; any element would make Failures.unexpected throw.
        val postIterator = postProcessors.iterator()
        if (postIterator.hasNext()) {
            throw Failures.unexpected(postIterator)
        }

        val props = PropsStore(1)
        val defaultHandler = DefaultHandler()
        val textBuilder = SpanTextBuilder()
        // The visitor dispatches each node by its class through the read-only visitors map,
        // appending text and span records to textBuilder.
        val visitor = RenderVisitor(renderConfig, props, textBuilder, Collections.unmodifiableMap(visitors), defaultHandler)
        visitor.visit(document)

        val output = visitor.output
        // Each recorded span is reapplied with its own range and flags on top of the rendered
        // text.
        var spanned: SpannableStringBuilder = SpanStringBuilder(output.text)
        for (span in output.spans) {
            spanned.setSpan(span.what, span.start, span.end, span.flags)
        }
        // Falls back to the plain text when rendering produced nothing.
        if (TextUtils.isEmpty(spanned) && !TextUtils.isEmpty(markdown)) {
            spanned = SpannableStringBuilder(markdown)
        }

        for (plugin in activePlugins) {
            // Each numbered span's width is its measured text rounded to the nearest pixel, so a
            // number measuring 17.3 px gets 17.
            val numberSpans = spanned.getSpans(0, spanned.length, NumberedItemSpan::class.java)
            if (numberSpans != null) {
                val paint: Paint = content.paint
                for (span in numberSpans) {
                    span.numberWidth = (paint.measureText(span.number) + 0.5f).toInt()
                }
            }
            // Old marker spans are removed before a new one covering the whole text is added, so
            // exactly one marker remains however many plugins run.
            val markerSpans = spanned.getSpans(0, spanned.length, TextViewMarkerSpan::class.java)
            if (markerSpans != null) {
                for (span in markerSpans) {
                    spanned.removeSpan(span)
                }
            }
            val marker = TextViewMarkerSpan()
            WeakReference(content)
            spanned.setSpan(marker, 0, spanned.length, 18)
        }
        // The text must be set after the spans are final, since the number widths depend on the
        // same view's paint.
        content.setText(spanned, bufferType)
        for (plugin in activePlugins) {
            // The movement method is set at most once, which lets link spans in the text react to
            // taps.
            if (content.movementMethod == null) {
                content.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Back delegates to the dispatcher, so any registered back callbacks run before the
        // activity finishes.
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.title.text = documentTitle
    }

    // Inflates the document layout and applies insets to its root.
    override fun createBinding(): ActivityDocumentBinding {
        return ActivityDocumentBinding.inflate(layoutInflater).also {
            InsetsHelper.applyInsets(it.root, ScreenInsetsBinder(this, 1))
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}

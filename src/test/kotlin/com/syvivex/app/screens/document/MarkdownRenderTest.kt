package com.syvivex.app.screens.document

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.*
import android.widget.TextView
import app.messaging.*
import blocks.BlockContentParser
import defaults.DefaultHandler
import markdown.*
import nodes.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import parser.*
import parsing.ParseContext
import props.PropsStore
import providers.InlineParserProvider
import spanfactory.SpanFactory
import spannable.*
import spans.*
import state.ScreenBinder

@RunWith(RobolectricTestRunner::class)
class MarkdownRenderTest {
    // DocumentActivity.onCreate from its plugins to content.setText, for one plugin.
    private fun render(markdown: String, content: TextView): Spanned {
        val visitors = hashMapOf<Class<*>, Any>(TextNode::class.java to TextVisitor(BasePlugin()))
        listOf(BreakRuleNode::class, HeadingNode::class, SoftBreakNode::class, HardBreakNode::class, ParagraphNode::class,
            LinkNode::class, StrongNode::class, EmphasisNode::class, QuoteNode::class, InlineCodeNode::class, FencedCodeNode::class,
            IndentedCodeNode::class, ImageNode::class, ListItemNode::class, BulletListNode::class, OrderedListNode::class)
            .forEachIndexed { kind, type -> visitors[type.java] = NodeVisitor(minOf(kind, 14)) }
        val factories = hashMapOf<Class<*>, Any>()
        listOf(QuoteNode::class, FencedCodeNode::class, InlineCodeNode::class, EmphasisNode::class, HeadingNode::class,
            LinkNode::class, ListItemNode::class, StrongNode::class, BreakRuleNode::class)
            .forEachIndexed { kind, type -> factories[type.java] = SpanFactory(kind) }
        factories[IndentedCodeNode::class.java] = factories[FencedCodeNode::class.java]!!
        val config = RenderConfig(0).apply {
            theme = Theme().apply { largeGap = 36 }
            lifecycleHelper = { destination: String -> destination }
            fallbackHandler = DefaultHandler()
            spanRegistry = ScreenBinder(factories, 27)
        }
        val parser = MarkdownParser(MarkdownParser.coreBlockTypes.map { MarkdownParser.coreFactories[it] }, InlineParserProvider(21), ArrayList())
        markdown.split("\n").forEach(parser::parseLine)
        parser.finalizeBlock(parser.activeParser)
        val inline = InlineContentParser(ParseContext(27, parser.delimiters, parser.references))
        for (block in parser.blockParsers) (block as BlockContentParser).parseInlines(inline)
        val visitor = RenderVisitor(config, PropsStore(1), SpanTextBuilder(), visitors, DefaultHandler())
        visitor.visit(parser.documentParser.node as DocumentNode)
        val spanned = SpanStringBuilder(visitor.output.text)
        for (span in visitor.output.spans) spanned.setSpan(span.what, span.start, span.end, span.flags)
        for (span in spanned.getSpans(0, spanned.length, NumberedItemSpan::class.java))
            span.numberWidth = (content.paint.measureText(span.number) + 0.5f).toInt()
        spanned.setSpan(TextViewMarkerSpan(), 0, spanned.length, 18)
        content.setText(spanned, TextView.BufferType.SPANNABLE)
        content.movementMethod = LinkMovementMethod.getInstance()
        return content.text as Spanned
    }

    private inline fun <reified T> Spanned.on(part: String) = indexOf(part).let { at ->
        getSpans(at, at + part.length, T::class.java).filter { getSpanStart(it) <= at && getSpanEnd(it) >= at + part.length }
    }

    @Test
    fun rendersEachElementWithItsSpansAndOpensLinks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val text = render("# Chores *today*\nDo **dishes** and `check`,\nthen rest.  \nDone \\*.\n\n> Be kind\n\n- one\n- two\n" +
            "  1) three\n\n[Help][h] ![a star](star.png)\n\n[h]: https://x.org/help\n***\n    code\n```\nval x\n```", TextView(activity))
        assertEquals("Chores today\n\nDo dishes and check, then rest.\nDone *.\n\nBe kind\n\none\ntwo\nthree\n\nHelp a star\n\n" +
            "\u00a0\n\ncode\n\nval x", text.toString())
        assertEquals(2f, text.on<RelativeSizeSpan>("Chores").single().sizeChange)
        assertEquals(listOf(1, 2), text.on<StyleSpan>("today").map { it.style }.sorted())
        assertEquals(1, text.on<StyleSpan>("dishes").single().style)
        assertEquals("monospace", text.on<TypefaceSpan>("check").single().family)
        assertEquals("1)", text.on<NumberedItemSpan>("three").single { it.numberWidth > 0 }.number)
        val counts = listOf(text.on<LeadingMarginSpan>("Be kind"), text.on<BulletSpan>("two\nthree"), text.on<LineBackgroundSpan>("\u00a0"),
            text.on<TypefaceSpan>("code"), text.on<TypefaceSpan>("val x"))
        assertEquals(listOf(1, 1, 1, 1, 1), counts.map { it.size })
        text.on<ClickableSpan>("Help").single().onClick(TextView(activity))
        val intent = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://x.org/help", intent.action to intent.dataString)
    }
}

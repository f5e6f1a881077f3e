package spanfactory

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.style.*
import android.view.View
import app.messaging.RenderConfig
import props.PropsStore
import spans.NumberedItemSpan

/**
 * Makes the spans of one node type, by kind: 0 quote, 1 code block, 2 inline code, 3 emphasis,
 * 4 heading, 5 link, 6 list item (a bullet, or its number in an ordered list), 7 strong,
 * 8 thematic break. Sizes come from the config's theme; stripes and rules are drawn in the
 * text colour at a quarter of its alpha, so they suit light and dark text alike.
 */
class SpanFactory(val kind: Int) {
    fun create(config: RenderConfig, props: PropsStore): Any {
        val theme = config.theme
        return when (kind) {
            0 -> object : LeadingMarginSpan {
                override fun getLeadingMargin(first: Boolean) = theme.largeGap

                override fun drawLeadingMargin(
                    c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                    text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
                ) = shade(p) {
                    val edge = x + dir * theme.thickStroke
                    c.drawRect(minOf(x, edge).toFloat(), top.toFloat(), maxOf(x, edge).toFloat(), bottom.toFloat(), p)
                }
            }
            1, 2 -> arrayOf<Any>(TypefaceSpan("monospace"), BackgroundColorSpan(CODE_BACKGROUND))
            3 -> StyleSpan(Typeface.ITALIC)
            4 -> arrayOf<Any>(RelativeSizeSpan(HEADING_SIZES[props[PropsStore.HEADING_LEVEL] as Int - 1]), StyleSpan(Typeface.BOLD))
            5 -> object : URLSpan(props[PropsStore.LINK_DESTINATION] as String) {
                override fun onClick(widget: View) = config.fallbackHandler.onClick(widget, url)
            }
            6 -> (props[PropsStore.LIST_NUMBER] as String?)?.let { NumberedItemSpan(theme, it) } ?: BulletSpan(theme.smallGap)
            7 -> StyleSpan(Typeface.BOLD)
            8 -> LineBackgroundSpan { c, p, left, right, top, _, bottom, _, _, _, _ ->
                val middle = (top + bottom) / 2f
                shade(p) { c.drawRect(left.toFloat(), middle - theme.ruleStroke / 2f, right.toFloat(), middle + theme.ruleStroke / 2f, p) }
            }
            else -> throw IllegalArgumentException("Unknown span kind $kind")
        }
    }

    private inline fun shade(p: Paint, draw: () -> Unit) {
        val style = p.style
        val alpha = p.alpha
        p.style = Paint.Style.FILL
        p.alpha = alpha / 4
        draw()
        p.alpha = alpha
        p.style = style
    }

    private companion object {
        const val CODE_BACKGROUND = 0x22808080
        val HEADING_SIZES = floatArrayOf(2f, 1.5f, 1.17f, 1f, 0.83f, 0.67f)
    }
}

package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import markdown.Theme

/**
 * The margin of an ordered list item, with its number ("3.") drawn on the item's first line and
 * ending half a small gap before the text. numberWidth, measured with the TextView's paint before
 * the text is shown, widens the margin when the number needs more than the large gap.
 */
class NumberedItemSpan(private val theme: Theme, val number: String) : LeadingMarginSpan {
    var numberWidth = 0

    override fun getLeadingMargin(first: Boolean) = maxOf(theme.largeGap, numberWidth + theme.smallGap)

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if ((text as Spanned).getSpanStart(this) != start) return
        val margin = getLeadingMargin(true) - theme.smallGap / 2
        val left = if (dir > 0) x + margin - numberWidth else x - margin
        c.drawText(number, left.toFloat(), baseline.toFloat(), p)
    }
}

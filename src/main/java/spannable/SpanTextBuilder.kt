package spannable

import android.text.Spanned
import java.util.ArrayDeque

/**
 * The text being rendered and the spans to set on it. Spans are pushed to the front, so the
 * deque holds them newest first: a block's span, made after its content, comes before the spans
 * inside it, and set in deque order its margin is drawn outside theirs.
 */
class SpanTextBuilder {
    val text = StringBuilder()
    val spans = ArrayDeque<PendingSpan>()
    val length get() = text.length
    val lastChar get() = text.last()

    fun append(value: CharSequence) {
        text.append(value)
    }

    /** Sets what (one span or an array of spans) from start to end. */
    fun setSpans(what: Any, start: Int, end: Int) {
        if (what is Array<*>) what.forEach { setSpans(it!!, start, end) }
        else spans.push(PendingSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE))
    }
}

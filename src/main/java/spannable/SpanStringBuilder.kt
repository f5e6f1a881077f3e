package spannable

import android.text.SpannableStringBuilder

/** The rendered document's spannable text, built from SpanTextBuilder.text; its spans are set in deque order. */
class SpanStringBuilder(text: CharSequence) : SpannableStringBuilder(text)

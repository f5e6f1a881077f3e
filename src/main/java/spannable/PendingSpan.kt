package spannable

/** A span to set on the rendered text once the text is complete. */
class PendingSpan(val what: Any, val start: Int, val end: Int, val flags: Int)

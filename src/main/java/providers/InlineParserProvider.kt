package providers

/**
 * Names the inline parser a MarkdownParser works with. Kind 21 is the core one,
 * InlineContentParser, which the caller builds over the parser's context once all lines are read.
 */
class InlineParserProvider(val kind: Int)

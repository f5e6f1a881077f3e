package markdown

/**
 * Sizes in pixels for the rendered document: the large gap is a quote's or list item's margin,
 * the small gap the space beside a bullet or number; the thick stroke draws quote stripes and
 * the rule stroke thematic breaks (dividers share the thin stroke).
 */
class Theme {
    var smallGap = 0
    var largeGap = 0
    var thickStroke = 0
    var thinStroke = 0
    var dividerStroke = 0
    var ruleStroke = 0
}

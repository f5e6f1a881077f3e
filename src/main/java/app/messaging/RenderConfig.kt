package app.messaging

import defaults.DefaultHandler
import handlers.IndexedHandler
import markdown.Theme
import state.SpanRegistry

/**
 * What rendering reads beside the tree: the theme, the span registry, the handler that opens
 * tapped links (fallbackHandler) and linkResolver, which turns a link's destination into the
 * URL its span opens (the document screen keeps destinations as written). Kind 0 is the
 * document screen's config.
 */
class RenderConfig(val kind: Int) {
    lateinit var theme: Theme
    lateinit var linkResolver: (String) -> String
    lateinit var mainHandler: IndexedHandler
    lateinit var fallbackHandler: DefaultHandler
    lateinit var spanRegistry: SpanRegistry
}

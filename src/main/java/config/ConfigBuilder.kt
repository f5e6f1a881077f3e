package config

import defaults.DefaultHandler
import handlers.IndexedHandler
import markdown.Theme
import state.SpanRegistry

/** Collects the parts of a render config; the screen fills the ones still null with defaults. */
class ConfigBuilder {
    var theme: Theme? = null
    var spanRegistry: SpanRegistry? = null
    var clickHandler: DefaultHandler? = null
    var linkResolver: ((String) -> String)? = null
    var mainHandler: IndexedHandler? = null
    var fallbackHandler: DefaultHandler? = null
    var extraHandler: IndexedHandler? = null
}

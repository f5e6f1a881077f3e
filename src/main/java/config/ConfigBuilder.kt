package config

import defaults.DefaultHandler
import handlers.IndexedHandler
import markdown.Theme
import state.ScreenBinder

/** Collects the parts of a render config; the screen fills the ones still null with defaults. */
class ConfigBuilder {
    var theme: Theme? = null
    var spanRegistry: ScreenBinder? = null
    var clickHandler: DefaultHandler? = null
    var lifecycleHelper: ((String) -> String)? = null
    var mainHandler: IndexedHandler? = null
    var fallbackHandler: DefaultHandler? = null
    var extraHandler: IndexedHandler? = null
}

package markdown

/** The core plugin. For each plugin the document screen registers the core visitors and span factories. */
open class BasePlugin

package props

/**
 * Values a node's visitor hands to its span factory, by key. Each visit sets the keys its
 * factory reads before the spans are made.
 */
class PropsStore(capacity: Int) {
    private val values = HashMap<String, Any?>(capacity)

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    companion object {
        const val HEADING_LEVEL = "heading.level"
        const val LIST_NUMBER = "list.number"
        const val LINK_DESTINATION = "link.destination"
    }
}

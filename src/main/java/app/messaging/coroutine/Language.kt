package app.messaging.coroutine

/** The languages the backend answers in, by BCP 47 tag (sent as X-Language). */
enum class Language(val tag: String) {
    ENGLISH_BRITAIN("en-GB"),
    ENGLISH_US("en-US"),
    GERMAN("de-DE"),
    FRENCH("fr-FR"),
    SPANISH("es-ES"),
}

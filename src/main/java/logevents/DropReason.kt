package logevents

/**
 * Why events were dropped; the name is what log_event_dropped records.
 */
enum class DropReason {
    MESSAGE_TOO_OLD,
}

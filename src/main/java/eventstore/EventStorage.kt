package eventstore

/**
 * Where transport events wait for upload; SqlEventStorage keeps them in SQLite.
 */
interface EventStorage

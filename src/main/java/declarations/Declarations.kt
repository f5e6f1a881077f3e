package declarations

/**
 * A declaration that can be called: a function, constructor or property accessor.
 */
interface CallableDeclaration

/**
 * The receiver a callable declaration takes.
 */
interface ReceiverDeclaration

interface Visibility

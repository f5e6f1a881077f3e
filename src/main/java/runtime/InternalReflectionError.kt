package runtime

/**
 * A declaration that reflection cannot represent.
 */
class InternalReflectionError(message: String) : Error(message)

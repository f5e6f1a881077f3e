package app.serialization

/**
 * Thrown when a class already has another serializer in a module.
 */
class SerializerRegistrationException(message: String) : IllegalArgumentException(message)

package app.serialization

import app.serialization.core.ModelSerializer

/**
 * Gives the contextual serializer of a class from the serializers of its type arguments.
 */
fun interface ContextualSerializerProvider {
    fun provide(typeArgumentsSerializers: List<*>): ModelSerializer
}

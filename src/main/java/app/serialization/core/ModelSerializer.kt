package app.serialization.core

import kotlinx.serialization.KSerializer

/**
 * A serializer of any type: the library's KSerializer.
 */
typealias ModelSerializer = KSerializer<*>

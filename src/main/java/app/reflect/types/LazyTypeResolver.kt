package app.reflect.types

import app.messaging.SerializerModuleHolder
import app.reflect.resolve.TypeParameterLookup

/**
 * Resolves types in [context], finding type parameters through [typeParameters].
 */
class LazyTypeResolver(val context: SerializerModuleHolder, val typeParameters: TypeParameterLookup)

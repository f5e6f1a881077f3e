package jsonconfig

import json.JsonCodec
import kotlinx.serialization.json.Json

object JsonFactory {
    /** Builds a Json whose JsonBuilder is handed to [configure] (ActionLambda kind 5 and else). */
    @JvmStatic
    fun create(configure: (Any?) -> Any?): JsonCodec = Json { configure(this) }
}

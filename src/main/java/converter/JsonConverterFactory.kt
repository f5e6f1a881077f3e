package converter

import codec.JsonSerializer
import json.JsonCodec
import okhttp3.MediaType.Companion.toMediaType
import serialization.SerializationConverterFactory

/**
 * The application/json converter of the child and pagination service factories. [kind] tells the
 * two instances apart (0 and 1); both convert alike.
 */
class JsonConverterFactory(json: JsonCodec, kind: Int) :
    SerializationConverterFactory("application/json".toMediaType(), JsonSerializer(json, kind))

/*
 * Decoding reads the whole response body into one string before parsing it. Encoding builds the
 * full JSON text first and then wraps it with the given content type.
 */
package codec

import java.lang.reflect.Type
import json.JsonCodec
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** Reads and writes HTTP bodies as JSON text with [json]. [kind] only tags the instance. */
class JsonSerializer(val json: JsonCodec, val kind: Int) {
    /**
     * Resolves a serializer for a reflected Java type through the codec's serializers module, for
     * callers that hold only a Type.
     */
    fun serializer(type: Type): KSerializer<Any> = json.serializersModule.serializer(type)

    /**
     * body.string() reads the entire body into memory, and the body cannot be read again
     * afterwards.
     */
    fun <T> fromResponseBody(loader: DeserializationStrategy<T>, body: ResponseBody): T =
        json.decodeFromString(loader, body.string())

    fun <T> toRequestBody(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody =
        json.encodeToString(saver, value).toRequestBody(contentType)
}

/*
 * Builds Retrofit converters that look up a serializer for each declared type once, when Retrofit
 * asks for the converter, and reuse it on every call. Response bodies are decoded and then closed,
 * request bodies are encoded with the given content type, and only Date parameters get a string
 * converter.
 */
package serialization

import codec.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import serializers.DateSerializer

/**
 * Retrofit bodies through kotlinx.serialization: requests are sent as [contentType]. Date query and
 * path parameters go out as the ISO-8601 text of DateSerializer.
 */
open class SerializationConverterFactory(
    private val contentType: MediaType,
    private val serializer: JsonSerializer,
) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *> {
        val loader = serializer.serializer(type)
        // use closes the body even when decoding throws.
        return Converter<ResponseBody, Any?> { body -> body.use { serializer.fromResponseBody(loader, it) } }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody> {
        val saver = serializer.serializer(type)
        return Converter<Any, RequestBody> { serializer.toRequestBody(contentType, saver, it) }
    }

    /**
     * Null for any other type lets Retrofit ask the next factory, so only Date values go through
     * DateSerializer.format.
     */
    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, String>? = if (type == Date::class.java) Converter<Date, String>(DateSerializer::format) else null
}

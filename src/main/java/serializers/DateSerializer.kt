package serializers

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Dates on the wire: ISO-8601 instants, written in UTC ("2025-03-01T08:00:00Z", with a fraction
 * of a second only when there is one); any offset is read.
 */
class DateSerializer : KSerializer<Date> {
    override val descriptor = PrimitiveSerialDescriptor("serializers.DateSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeString(format(value))

    override fun deserialize(decoder: Decoder): Date = parse(decoder.decodeString())

    companion object {
        @JvmStatic
        fun format(date: Date): String = DateTimeFormatter.ISO_INSTANT.format(date.toInstant())

        @JvmStatic
        fun parse(text: String): Date = Date.from(OffsetDateTime.parse(text).toInstant())
    }
}

package json

/** The app's JSON codec (the singleton "jsonProvider", built by jsonconfig.JsonFactory). */
typealias JsonCodec = kotlinx.serialization.json.Json

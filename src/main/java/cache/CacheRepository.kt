package cache

import android.content.Context
import android.content.SharedPreferences
import json.JsonCodec

/** The app's cache: JSON text written with [json] into one preferences file. */
class CacheRepository(val json: JsonCodec, context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE)
}

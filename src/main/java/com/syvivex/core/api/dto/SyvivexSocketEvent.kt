package com.syvivex.core.api.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** One live-socket message: {"type": "chore_approved", "payload": {...}}. */
@Serializable
class SyvivexSocketEvent(val type: String, val payload: JsonElement)

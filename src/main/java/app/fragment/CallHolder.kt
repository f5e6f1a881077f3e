package app.fragment

import app.http.HttpCall

/**
 * Holds the [call] whose outcome a dispatch hands on to its callback.
 */
class CallHolder(val call: HttpCall)

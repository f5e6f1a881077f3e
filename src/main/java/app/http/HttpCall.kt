package app.http

import okhttp3.Call
import okhttp3.Response

/**
 * A call the app made; [okHttpCall] is the OkHttp call, whose cancel flag decides how its outcome is
 * delivered.
 */
class HttpCall(val okHttpCall: Call)

typealias HttpResponse = Response

interface HttpCallback {
    fun onResponse(call: HttpCall, response: HttpResponse)

    fun onFailure(call: HttpCall, error: Throwable)
}

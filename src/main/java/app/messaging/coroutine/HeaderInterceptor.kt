/*
 * Adds authentication and locale headers to outgoing OkHttp requests. intercept first obtains a
 * session token and the Firebase messaging registration token, then copies the request with bearer
 * authorization, time zone, language and app version headers, plus a registration id when one
 * exists. If a ServiceException occurs, the original request goes out without any of these
 * headers. getSupportedLanguage picks the header language from the device locale.
 */
package app.messaging.coroutine

import android.icu.util.TimeZone
import android.util.Log

import kotlinx.coroutines.tasks.await
import com.google.firebase.messaging.FirebaseMessaging

import logging.AppLog

import runtime.awaitBlocking

import services.ServiceException

import session.fetchToken

import strings.StringChecks

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    companion object {
        /** Returns the tag of the supported language matching the device locale, or British English. */
        @JvmStatic
        fun getSupportedLanguage(): String {
            val deviceLocale: Locale = Locale.getDefault()
            val deviceTag = deviceLocale.toLanguageTag()

            val supportedLanguages = Language.entries

            var matchingLanguage: Language? = null

            // The loop stops at the first entry that matches, so when several entries match, the
            // order of Language.entries decides which one wins.
            for (language in supportedLanguages) {
                if (StringChecks.matches(
                        deviceTag,
                        language.tag,
                        true
                    )
                ) {
                    matchingLanguage = language
                    break
                }
            }

            // If the device tag matches no entry, the British English tag is sent instead.
            return matchingLanguage?.tag ?: Language.ENGLISH_BRITAIN.tag
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        return try {
            // intercept is not a suspend function, so both token fetches must finish and return
            // their values here before any header is built.
            val token = awaitBlocking { fetchToken() }
            // The registration token is nullable, and a null value only drops its header.
            val regToken = awaitBlocking<String?> {
                FirebaseMessaging.getInstance().token.await()
            }

            val timezone = TimeZone.getDefault().getID()
            val langTag = getSupportedLanguage()

            val newRequest = request.newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .addHeader("X-Timezone", timezone)
                .addHeader("X-Language", langTag)
                .addHeader("X-App-Version", "Android/Child-1.0(11)")
                .also {
                    regToken?.let { registrationId ->
                        it.addHeader("X-Registration-Id", registrationId)
                    }
                }.build()
            chain.proceed(newRequest)
        } catch (e: ServiceException) {
            AppLog.log(null, Log.DEBUG, this)
            // The fallback forwards the unmodified request, so the server receives no
            // Authorization header.
            chain.proceed(request)
        }
    }
}

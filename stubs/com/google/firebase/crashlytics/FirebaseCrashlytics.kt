// Stand-in for Firebase Crashlytics (not served here): keeps the user id that crash reports
// would carry.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    @Volatile
    var reportedUserId: String? = null
        private set

    fun setUserId(id: String) {
        reportedUserId = id
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}

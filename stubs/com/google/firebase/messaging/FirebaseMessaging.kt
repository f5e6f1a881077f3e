// Stand-in for Firebase Cloud Messaging (not served here): the push registration token, which
// exists only when a test or run sets registrationId.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    @Volatile
    var registrationId: String? = null

    val token: Task<String?>
        get() = Tasks.forResult(registrationId)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

// Stand-in for Firebase Authentication (not served here): sign-in with the backend's token, the
// current user, its id token and sign-out, kept in this process only.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in with the token the backend issued; that token is then the user's id token. */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val user = FirebaseUser(UUID.nameUUIDFromBytes(token.toByteArray()).toString(), token)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class AuthResult(val user: FirebaseUser?)

class FirebaseUser(val uid: String, private val token: String) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(token))
}

class GetTokenResult(val token: String?)

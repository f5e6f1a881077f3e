package session

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import services.ServiceException

/** The signed-in user's id token; ServiceException when nobody is signed in. */
suspend fun fetchToken(): String {
    val user = FirebaseAuth.getInstance().currentUser ?: throw ServiceException("Nobody is signed in")
    return user.getIdToken(false).await().token ?: throw ServiceException("No id token")
}

fun sessionManager() = SessionManager

object SessionManager {
    /** Ends the session: the user is signed out, so no backend token is sent any more. */
    fun reset() = FirebaseAuth.getInstance().signOut()
}

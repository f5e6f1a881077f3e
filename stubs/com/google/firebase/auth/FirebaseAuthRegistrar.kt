// Stand-in for Firebase's com.google.firebase.auth.FirebaseAuthRegistrar (Firebase is not served).
package com.google.firebase.auth

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified

object FirebaseAuthRegistrar {
    /**
     * The auth component factory: takes the five qualified executors (background, lightweight,
     * blocking, UI, scheduled) from [container]. The real one builds the auth instance on them;
     * this stand-in returns them in that order.
     */
    @JvmStatic
    fun `_lambda$getComponents$0`(
        background: Qualified<*>,
        lightweight: Qualified<*>,
        blocking: Qualified<*>,
        ui: Qualified<*>,
        scheduled: Qualified<*>,
        container: ComponentContainer?,
    ): Any = listOf(background, lightweight, blocking, ui, scheduled).map { container!!.get(it) }
}

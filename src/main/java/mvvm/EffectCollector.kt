/*
 * Collects an effect handler's effect flow only while its lifecycle owner is started, passing each
 * effect to a SocketEventListener of kind 1 built on that handler.
 */
package mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.child.SocketEventListener

/**
 * Hands each effect to [handler] while [owner] is started.
 */
class EffectCollector(private val owner: LifecycleOwner, private val handler: EffectViewModel<*, *>) {
    suspend fun collect() {
        // Suspends until the owner is destroyed. Collection is cancelled at each stop and started
        // again at each start.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            handler.effects.collect(SocketEventListener(handler, 1))
        }
    }
}

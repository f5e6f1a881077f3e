/*
 * Runs one of several unrelated deferred actions, chosen by kind, after casting target, argument
 * and extra to the types that action expects. Kind 0 hands an intent to a handler and then
 * completes a task. Kind 1 starts emoji font metadata loading on a given pool. Kind 2 ends a view
 * transition and reports that an animation has finished. Kind 3 delivers an HTTP response or a
 * cancellation, and any other kind reports an HTTP failure. A mismatch between kind and the
 * supplied objects surfaces as a ClassCastException when run is called.
 */
package app.messaging

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.common.LoaderCallback
import app.emoji.FontMetadataLoader
import app.emoji.ShutdownCallback
import app.emoji.config.EmojiConfigs
import app.emoji.init.EmojiLoader
import app.fragment.AnimationEffect
import app.fragment.CallHolder
import app.http.HttpCallback
import app.http.HttpResponse
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

class DispatchRunnable(
	val target: Any?,
	val argument: Any?,
	val extra: Any?,
	val kind: Int
) : Runnable {
	override fun run() {
		when (kind) {
			0 -> {
				val intent = argument as Intent
				val taskCompletionSource = extra as TaskCompletionSource<Void?>
				val handler = target as IntentHandler
				try {
					handler.handle(intent)
				} finally {
					// Completing in finally releases anyone waiting on the task even if handle
					// throws; the exception still propagates afterwards.
					taskCompletionSource.setResult(null)
				}
			}
			1 -> {
				val loader = target as EmojiLoader
				val callback = argument as LoaderCallback
				val executorService = extra as ThreadPoolExecutor
				try {
					// A null config means no font provider, so this throws and the catch below
					// routes it to the callback.
					val config = EmojiConfigs.create(loader.context)
						?: throw RuntimeException("EmojiCompat font provider not available on this device.")

					val fontLoader = config.metadataLoader as FontMetadataLoader
					synchronized(fontLoader.lock) {
						fontLoader.executor = executorService
					}

					config.metadataLoader.load(ShutdownCallback(callback, executorService))
				} catch (error: Throwable) {
					// Any failure, including a missing provider or a failed cast, is reported to
					// the callback, and the pool is shut down.
					callback.onFailed(error)
					executorService.shutdown()
				}
			}
			2 -> {
				(target as ViewGroup).endViewTransition((argument as View))
				val animationInfo = extra as AnimationEffect
				animationInfo.effectInfo.owner.onEffectComplete(animationInfo)
			}
			3 -> {
				val call = (target as CallHolder).call
				// A canceled call reports IOException("Canceled") even though a response was
				// passed in extra.
				if (call.okHttpCall.isCanceled()) {
					(argument as HttpCallback).onFailure(call, IOException("Canceled"))
				} else {
					(argument as HttpCallback).onResponse(call, extra as HttpResponse)
				}
			}
			else -> {
				(argument as HttpCallback).onFailure((target as CallHolder).call, extra as Throwable)
			}
		}
	}
}

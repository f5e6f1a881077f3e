package app.messaging

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.common.LoaderCallback
import app.emoji.FontMetadataLoader
import app.emoji.MetadataLoader
import app.emoji.ShutdownCallback
import app.emoji.config.EmojiConfigs
import app.emoji.init.EmojiLoader
import app.fragment.AnimationEffect
import app.fragment.CallHolder
import app.fragment.EffectOwner
import app.http.HttpCall
import app.http.HttpCallback
import app.http.HttpResponse
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

/**
 * kind decides what target, argument and extra must be; each branch casts them accordingly.
 */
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
					// The task completes even if handle throws; the exception still propagates
					// afterwards.
					taskCompletionSource.setResult(null)
				}
			}
			1 -> {
				val loader = target as EmojiLoader
				val backgroundReporter = argument as LoaderCallback
				val executorService = extra as ThreadPoolExecutor
				try {
					val provider = EmojiConfigs.create(loader.context)
						?: throw RuntimeException("EmojiCompat font provider not available on this device.")

					val rebaseProvider = provider.metadataLoader as FontMetadataLoader
					// The executor is set under the loader's lock before loading starts.
					synchronized(rebaseProvider.lock) {
						rebaseProvider.executor = executorService
					}

					((provider.metadataLoader) as MetadataLoader).load(ShutdownCallback(backgroundReporter, executorService))
				} catch (error: Throwable) {
					// Any failure, including a missing font provider, is reported and the executor
					// shut down.
					backgroundReporter.onFailed(error)
					executorService.shutdown()
				}
			}
			2 -> {
				(target as ViewGroup).endViewTransition((argument as View))
				val animationInfo = extra as AnimationEffect
				(animationInfo.effectInfo.owner as EffectOwner).onEffectComplete(animationInfo)
			}
			3 -> {
				val fpo = (target as CallHolder).call as HttpCall
				// A cancelled call reports failure even when a response exists.
				if (fpo.state.isCanceled()) {
					(argument as HttpCallback).onFailure(fpo, IOException("Canceled"))
				} else {
					(argument as HttpCallback).onResponse(fpo, extra as HttpResponse)
				}
			}
			else -> {
				(argument as HttpCallback).onFailure((target as CallHolder).call as HttpCall, extra as Throwable)
			}
		}
	}
}

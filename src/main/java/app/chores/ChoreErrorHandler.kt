/*
 * Turns a failed job's throwable into UI feedback: each branch may emit the service-error effect,
 * then sets showError in the store, then logs. Kind 1 and every other value run identical code.
 */
package app.chores

import chores.ServiceErrorEvent
import errors.ThrowableUtils
import services.ServiceException
import logging.ErrorLogger

// Error callback for onLaunch: reports service errors, sets showError (kind 0 also clears isLoading) and logs the throwable.
class ChoreErrorHandler(private val viewModel: ChoreViewModel, private val kind: Int) : (Throwable) -> Unit {
  override fun invoke(ex: Throwable) {
    when (kind) {
      0 -> {
        // Unwrapping first means a ServiceException wrapped in another throwable still emits the
        // event; tryEmit never suspends, and its result is ignored.
        if (ThrowableUtils.unwrap(ex) is ServiceException) {
          viewModel.effectFlow.tryEmit(ServiceErrorEvent)
        }
        viewModel.uiStateStore.updateState { copy(isLoading = false, showError = true) }
        ErrorLogger.logError(null, 3, ex)
      }
      1 -> {
        if (ThrowableUtils.unwrap(ex) is ServiceException) {
          viewModel.effectFlow.tryEmit(ServiceErrorEvent)
        }
        viewModel.uiStateStore.updateState { copy(showError = true) }
        ErrorLogger.logError(null, 3, ex)
      }
      else -> {
        if (ThrowableUtils.unwrap(ex) is ServiceException) {
          viewModel.effectFlow.tryEmit(ServiceErrorEvent)
        }
        viewModel.uiStateStore.updateState { copy(showError = true) }
        ErrorLogger.logError(null, 3, ex)
      }
    }
  }
}

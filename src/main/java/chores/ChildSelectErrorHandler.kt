package chores

import app.child.ActionLambda
import app.childselect.ChildSelectState
import app.childselect.ChildSelectViewModel
import logging.logError

/**
 * The error path of a screen's job; kind 1 is the child selection: a refused or failed code stops
 * the loading and shows the refusal.
 */
class ChildSelectErrorHandler(private val viewModel: ChildSelectViewModel, private val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        when (kind) {
            1 -> viewModel.updateState { ActionLambda(6)(this) as ChildSelectState }
            else -> throw AssertionError(kind)
        }
        error.logError()
    }
}

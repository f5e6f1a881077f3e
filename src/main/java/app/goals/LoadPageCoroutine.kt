/*
 * Loads a goals page for an optional goal id, then a refreshed balance, and applies both to the
 * view model state through PageStateUpdater.
 */
package app.goals

class LoadPageCoroutine(
    private val viewModel: GoalsViewModel,
    private val goalId: Long?
) {
    suspend fun run() {
        val interactor = viewModel.goalsInteractor
        val pageItems = interactor.loadPageItems(goalId)
        // The balance is fetched only after the page load returns, not in parallel with it.
        val balanceAndCurrency = interactor.loadBalance(refresh = true)

        viewModel.updateState(
            PageStateUpdater(
                currency = balanceAndCurrency.second,
                pageItems = pageItems,
                viewModel = viewModel,
                balance = balanceAndCurrency.first
            )
        )
    }
}

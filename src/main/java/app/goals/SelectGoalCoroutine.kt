/*
 * Reloads goal items with the chosen goal selected, then refreshes the content and status text
 * while keeping the balance already held in state.
 */
package app.goals

class SelectGoalCoroutine(
    private val viewModel: GoalsViewModel,
    private val goal: ChildGoalItem
) {
    suspend fun run() {
        val items = viewModel.goalsInteractor.loadPageItems(goal.id)
        val currentBalance = viewModel.state.balance
        viewModel.updateState {
            copy(
                balance = currentBalance,
                statusText = viewModel.buildStatusText(currentBalance, items),
                content = GoalsContent.Active(items)
            )
        }
    }
}

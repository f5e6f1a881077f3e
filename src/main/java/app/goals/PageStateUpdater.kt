/*
 * When invoked, this state transform switches the page to active content, clears loading, and sets
 * balance, currency icon and status text from the loaded values.
 */
package app.goals

import com.syvivex.app.domain.dto.child_profile.ChildCurrency

class PageStateUpdater(
    private val currency: ChildCurrency,
    private val pageItems: List<ListItem>,
    private val viewModel: GoalsViewModel,
    private val balance: Int
) : (GoalsPageState) -> GoalsPageState {
    override fun invoke(state: GoalsPageState): GoalsPageState {
        return state.copy(
            currencyIcon = currency.currencyIcon,
            content = GoalsContent.Active(pageItems),
            isLoading = false,
            balance = balance,
            statusText = viewModel.buildStatusText(balance, pageItems)
        )
    }
}

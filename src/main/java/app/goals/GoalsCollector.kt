/*
 * Feeds every event from the view model's child socket handler into a SocketEventCollector.
 */
package app.goals

class GoalsCollector(
    private val viewModel: GoalsViewModel
) {
    suspend fun run() {
        viewModel.childWebSocketHandler.events.collect(SocketEventCollector(viewModel))
    }
}

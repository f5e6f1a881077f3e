package app.bradevik

class GoalsCollector(
    private val viewModel: BradeVikViewModel
) {
    /**
     * Suspends for as long as the socket event flow keeps emitting.
     */
    suspend fun run() {
        viewModel.childWebSocketHandler.events.collect(SocketEventCollector(viewModel))
    }
}

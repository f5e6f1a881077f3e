package app.profile

class ObserveSocketLambda(private val viewModel: ChildProfileViewModel) {
  /**
   * Suspends while the socket flow runs; each item goes to SocketStatusCollector.
   */
  suspend operator fun invoke() {
    viewModel.webSocketHandler.statusFlow.collect(
      SocketStatusCollector(viewModel)
    )
  }
}

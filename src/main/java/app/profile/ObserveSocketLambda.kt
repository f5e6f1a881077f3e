package app.profile

class ObserveSocketLambda(private val viewModel: ChildProfileViewModel) {
  /**
   * Suspends while the socket flow runs; each item goes to SocketLambda.
   */
  suspend operator fun invoke() {
    viewModel.webSocketHandler.flow.collect(
      SocketLambda(viewModel)
    )
  }
}

package app.scene

internal class RefreshAction(private val host: MainScene) : () -> Unit {
  override fun invoke() {
    refresh()
  }

  /**
   * Every call reads the lobby's data again and keeps no state here.
   */
  private fun refresh() {
    host.refresh(true)
  }

  companion object {
    /**
     * Empty body; calling perform refreshes nothing and returns immediately.
     */
    fun perform() {}
  }
}

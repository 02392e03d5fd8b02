package app.scene

internal class RefreshAction(private val host: MainScene) : () -> Unit {
  override fun invoke() {
    refresh()
  }

  /**
   * Every call reloads the screens' data source and keeps no state here.
   */
  private fun refresh() {
    host.screens.dataSource.reload()
  }
}

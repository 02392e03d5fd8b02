/*
 * Int callback forwarding each level value directly to host.setLevel.
 */
package app.scene

internal class LevelApplier(private val host: MainScene) : (Int) -> Unit {
  override fun invoke(lv: Int) {
    applyLevel(lv)
  }

  private fun applyLevel(lv: Int) {
    host.setLevel(lv)
  }
}

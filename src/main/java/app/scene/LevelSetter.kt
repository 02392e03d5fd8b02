/*
 * Int callback that passes the level straight to the host's setLevel.
 */
package app.scene

internal class LevelSetter(private val host: MainScene) : (Int) -> Unit {
  override fun invoke(lv: Int) {
    applyLevel(lv)
  }

  private fun applyLevel(lv: Int) {
    host.setLevel(lv)
  }
}

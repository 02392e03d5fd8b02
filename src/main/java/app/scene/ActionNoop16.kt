/*
 * Callback object taking no arguments; invoking it does nothing at all.
 */
package app.scene

internal object ActionNoop16 : () -> Unit {
  override fun invoke() {
    act()
  }

  private fun act() {
  }
}

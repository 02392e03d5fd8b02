/*
 * Callback taking a Boolean; the flag is passed on and ignored.
 */
package app.scene

internal object BoolNoop2 : (Boolean) -> Unit {
  override fun invoke(flag: Boolean) {
    onResult(flag)
  }

  private fun onResult(flag: Boolean) {
  }
}

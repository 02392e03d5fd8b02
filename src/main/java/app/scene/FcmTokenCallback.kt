/*
 * Boolean callback whose handler is empty, so any result is dropped.
 */
package app.scene

internal object FcmTokenCallback : (Boolean) -> Unit {
  override fun invoke(flag: Boolean) {
    onResult(flag)
  }

  private fun onResult(flag: Boolean) {
  }
}

/*
 * Callback receiving a Setting and doing nothing with it at all.
 */
package app.scene

import app.storage.Setting

internal object ItemHandler : (Setting) -> Unit {
  override fun invoke(item: Setting) {
    onItem(item)
  }

  private fun onItem(item: Setting) {
  }
}

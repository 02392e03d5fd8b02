/*
 * Setting callback that ignores the item and always turns hints on.
 */
package app.scene

import app.aim.GameState
import app.storage.Setting

internal object ReadyAction : (Setting) -> Unit {
  override fun invoke(item: Setting) {
    onReady(item)
  }

  private fun onReady(item: Setting) {
    GameState.INSTANCE.isHintOn = true
  }
}

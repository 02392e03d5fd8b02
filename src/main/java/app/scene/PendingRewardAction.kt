/*
 * No-argument action that, in practice mode only, clears the flag then calls handleReward.
 */
package app.scene

import app.aim.GameState

internal class PendingRewardAction(private val host: MainScene) : () -> Unit {
  override fun invoke() {
    run()
  }

  private fun run() {
    if (GameState.INSTANCE.isPractice) {
      // Cleared before handleReward, so a second invocation does nothing.
      GameState.INSTANCE.isPractice = false
      host.handleReward()
    }
  }
}

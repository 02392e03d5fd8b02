/*
 * Boolean confirmation callback that equips the given cue only when answered yes.
 */
package app.scene

import app.billiards.reward.EquippedItems
import app.cue.AbilityValue
import app.feedback.Feedback

internal class EquipAction(
  private val cue: AbilityValue, private val host: MainScene,
  private val onDone: () -> Unit
) : (Boolean) -> Unit {
  override fun invoke(yes: Boolean) {
    onConfirmed(yes)
  }

  private fun onConfirmed(yes: Boolean) {
    // A false answer skips everything here, including onDone.
    if (yes) {
      EquippedItems.INSTANCE.equipCue(cue)
      Feedback.play("Equip")
      host.updateExpView()
      // Runs last, after the cue is equipped and the exp view refreshed.
      onDone()
    }
  }
}

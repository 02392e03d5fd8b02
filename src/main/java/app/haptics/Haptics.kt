package app.haptics

import android.os.VibrationEffect
import android.os.Vibrator
import app.aim.PlayerPanel

/**
 * A short vibration when the computer opponent scores: attach names that opponent, and trigger is
 * told the player a scoring shot was made against.
 */
object Haptics {
    private var opponent: PlayerPanel? = null

    fun attach(player: PlayerPanel) {
        opponent = player
    }

    fun trigger(player: PlayerPanel) {
        if (opponent == null || player === opponent) return
        val vibrator = player.scene.context.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(80L, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}

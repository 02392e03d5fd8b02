/*
 * Runs turn-level game flow for a BilliardScene from suspend functions on the companion object,
 * which read and write the GameState and TableGuide singletons. Undo stops a running ActorTimer,
 * clears the pending shot, and restores mission ball positions if a shot was locked. The countdown
 * ticks once per second, keeps the current player's remaining time, and on timeout ends the turn
 * by online, reversed or local rules. The instance side only holds no-op lambdas and a wrapper for
 * callbacks.
 */
package app.aim

import android.view.MotionEvent
import android.widget.Toast
import app.battle.result.ActorTimer
import app.battle.result.GlobalSettings
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads.FirestoreRepository
import app.ads.AnalyticsEvent
import app.feedback.Feedback
import app.overlay.FocusQueue
import kotlin.math.max
import kotlin.math.roundToInt

internal class GameController {
    companion object {
        /**
         * The ActorTimer stop and its 100 ms pause happen before clearShot, so the shot is cleared
         * only after the stop was requested; the turn restarts and the demo and info controls are
         * re-enabled last.
         */
        suspend fun undoPendingActions(game: BilliardScene) {
            if (ActorTimer.isActive()) {
                GlobalSettings.logInfo("undo(): ActionThread is running.")
                ActorTimer.stopRunning(); delay(100L)
            }
            game.clearShot()
            if (GameState.INSTANCE.isShotLockedFlag()) {
                TableGuide.INSTANCE.ballColors.clear()
                GameState.INSTANCE.setShotLocked(false)
                // The restore source depends on mode: Mission uses the current mission's positions
                // and MissionTraining uses the AI level's positions. Any other mode only clears
                // colors and unlocks.
                if (GameState.INSTANCE.getGameMode() == GameMode.Mission) Mission.setPositions(TableGuide.INSTANCE.getCushions(), Mission.getCurrentMission().positions)
                else if (GameState.INSTANCE.getGameMode() == GameMode.MissionTraining) Mission.setPositions(TableGuide.INSTANCE.getCushions(), GameState.INSTANCE.getAiLevel().positions)
            }
            game.startTurn()
            game.demoButton?.enabled = true
            game.infoText?.enabled = true
        }

        /**
         * Takes back a shot's points by adding their negation, e.g. a 5-point shot calls
         * addScore(-5); the completion callback does nothing.
         */
        suspend fun applyScoreDelta(game: BilliardScene, shot: Shot) {
            game.currentPlayer.addScore(-shot.getPoints()) {}
        }

        // Counts the turn clock down once per second and handles the timeout.
        suspend fun countDownTurn(game: BilliardScene, player: PlayerPanel) {
            // Tick count is the rounded shot time, e.g. 29.6 s gives 30 one-second ticks.
            // Remaining time is read from currentPlayer, but the timeout check uses player.
            repeat(player.shotTime.roundToInt()) {
                if (game.gameOver) {
                    game.timerBar.setVisible(false)
                    game.timerLabel.setVisible(false)
                    game.clearTimer()
                    game.shotTimerJob?.cancel()
                    game.shotTimerJob = null
                    // return@repeat ends only this iteration, so later iterations enter this
                    // branch again without any delay.
                    return@repeat
                }
                delay(1000L)
                // Clamped at zero, so 0.4 s left becomes 0 rather than -0.6.
                game.currentPlayer.remainingTime = max(0f, game.currentPlayer.remainingTime - 1)
                // Rounding makes 10.4 s count as 10. The clock starts blinking at 10 s and the
                // alert sound plays at 7 s.
                if (game.currentPlayer.remainingTime.roundToInt() == 10) {
                    game.getClockView().setBlinking(true)
                } else if (game.currentPlayer.remainingTime.roundToInt() == 7) {
                    Feedback.play("TimeAlert")
                }
                // The timeout needs a live shotTimerJob, and the cleanup below nulls it, so later
                // ticks skip this block unless the job is reassigned.
                if (game.shotTimerJob != null && player.remainingTime <= 0f) {
                    FocusQueue.INSTANCE.clear()
                    game.timerBar.setVisible(false)
                    game.timerLabel.setVisible(false)
                    game.clearTimer()
                    game.shotTimerJob?.cancel()
                    game.shotTimerJob = null
                    GlobalSettings.logInfo("shotTime.timeout")
                    if (game.currentPlayer.isTimeExtended) {
                        game.currentPlayer.isTimeExtended = false
                    }
                    // Online, the player whose turn it is takes a foul and passes the turn only if
                    // the notice was sent. The other side finishes the match with code 3.
                    if (GameState.INSTANCE.isOnlineMatchActive()) {
                        if (game.isMyTurn()) {
                            player.foul()
                            GlobalSettings.logInfo("p" + (player.seat + 1) + ": timeout")
                            val map = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to player.seat)
                            FirestoreRepository.notifyMatchGame(AnalyticsEvent.ChangeTurn, map) { sent ->
                                if (sent) {
                                    game.changeTurn()
                                    game.startTurn()
                                }
                            }
                        } else {
                            game.finishMatch(3)
                        }
                    }
                    // Runs on its own test, so an online match that is also reversed can change
                    // turn here as well.
                    if (GameState.INSTANCE.isReversed()) {
                        game.changeTurn()
                        game.startTurn()
                    }
                    player.power = 0f
                    player.aimController.reset()
                }
                // Redraws on every tick so the clock display follows the count.
                game.redraw()
            }
        }

        suspend fun showTimeoutToast(game: BilliardScene) { Toast.makeText(game.context, app.battle.result.GameMode.MissionTimeout.localize(), Toast.LENGTH_LONG).show() }
    }

    // No-op callbacks handed to helpers that require a listener.
    private val NoOpProducer: () -> Unit = {}
    private val NoOpTask: () -> Unit = {}
    private val NoOpBlock: () -> Unit = {}
    private val NoOpJob: () -> Unit = {}
    private val NoOpAction: () -> Unit = {}
    private val NoOpHandler: () -> Unit = {}
    private val NoOpCallback: () -> Unit = {}
    private val NoOpRunnable: () -> Unit = {}
    private val NoOpBooleanFlag: (Boolean) -> Unit = {}
    private val NoOpBooleanHandler: (Boolean) -> Unit = {}
    private val NoOpBooleanSetter: (Boolean) -> Unit = {}
    private val NoOpBooleanToggle: (Boolean) -> Unit = {}
    private val NoOpBooleanSwitch: (Boolean) -> Unit = {}
    private val NoOpBooleanSink: (Boolean) -> Unit = {}
    private val NoOpBooleanUpdater: (Boolean) -> Unit = {}
    private val NoOpBooleanListener: (Boolean) -> Unit = {}
    private val NoOpBooleanCallback: (Boolean) -> Unit = {}
    private val NoOpBooleanObserver: (Boolean) -> Unit = {}
    private val NoOpBooleanConsumer: (Boolean) -> Unit = {}
    private val NoOpBooleanReceiver: (Boolean) -> Unit = {}
    private val ignoreTouch: (MotionEvent) -> Unit = {}

    /**
     * Returns a new lambda that calls action only when it is invoked, not when wrapAction runs.
     */
    private fun wrapAction(action: () -> Unit): () -> Unit = { action() }
}

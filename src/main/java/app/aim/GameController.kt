package app.aim

import app.achievement.AchievementType
import android.view.MotionEvent
import android.widget.Toast
import app.battle.result.ActorTimer
import app.battle.result.GlobalSettings
import app.battle.result.LocalizedText
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import dialog.ConfirmListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads.FirestoreRepository
import app.ads.AnalyticsEvent
import app.feedback.Feedback
import kotlin.math.max
import kotlin.math.roundToInt

internal class GameController {
    companion object {
        suspend fun undoPendingActions(game: GameController) {
            if (ActorTimer.isActive()) {
                GlobalSettings.logInfo("undo(): ActionThread is running.")
                // The short pause gives the stopped action thread time to finish before the table
                // is refreshed underneath it.
                ActorTimer.stopRunning(); delay(100L)
            }
            game.refreshTable()
            // A locked shot is rolled back: its history is dropped, the lock is released and, in
            // mission modes, the cushion layout is put back to the mission's start.
            if (GameState.isShotLockedFlag()) {
                Table.getHistory().clear()
                GameState.setShotLocked(false)
                if (GameState.getGameMode() == GameMode.Mission) Mission.setPositions(Table.getCushions(), Mission.getCurrentMission().getLayout())
                else if (GameState.getGameMode() == GameMode.MissionTraining) Mission.setPositions(Table.getCushions(), GameState.getTrainingMission().getLayout())
            }
            game.startTurn()
            game.getDemoButton()?.setEnabled(true)
            game.getInfoText()?.setEnabled(true)
        }

        suspend fun applyScoreDelta(game: GameController, shot: Shot) {
            // Subtracts the shot's points, e.g. a 3-point shot lowers the score by 3.
            game.getCurrentPlayer().addScore(-shot.getPoints()) {}
        }

        // Counts the turn clock down once per second and handles the timeout.
        suspend fun countDownTurn(game: GameController, player: Player) {
            // One tick per whole second of the limit, e.g. a 30.4 s limit gives 30 ticks.
            repeat(player.getTurnTimeLimit().roundToInt()) {
                if (game.isTimerCancelled()) {
                    game.timerBar.setVisible(false)
                    game.timerLabel.setVisible(false)
                    game.clearTimer()
                    game.getTimerJob()?.cancel()
                    game.setTimerJob(null)
                    return@repeat
                }
                delay(1000L)
                // Remaining time is floored at 0 so it never goes negative.
                game.getCurrentPlayer().setRemainingTime(max(0f, game.getCurrentPlayer().getRemainingTime() - 1))
                // Rounded checks fire once each as the clock passes: blinking starts at 10 s, and
                // the alert sound plays at 7 s.
                if (game.getCurrentPlayer().getRemainingTime().roundToInt() == 10) {
                    game.getClockView().setBlinking(true)
                } else if (game.getCurrentPlayer().getRemainingTime().roundToInt() == 7) {
                    Feedback.play("TimeAlert")
                }
                // Timeout is handled only while a timer job is still set, so clearing the job
                // first stops it from running.
                if (game.getTimerJob() != null && player.getRemainingTime() <= 0f) {
                    game.getHintOverlay().hide()
                    game.timerBar.setVisible(false)
                    game.timerLabel.setVisible(false)
                    game.clearTimer()
                    game.getTimerJob()?.cancel()
                    game.setTimerJob(null)
                    GlobalSettings.logInfo("shotTime.timeout")
                    if (game.getCurrentPlayer().isTimeExtended()) {
                        game.getCurrentPlayer().setTimeExtended(false)
                    }
                    if (GameState.isOnlineMatch()) {
                        // Only the player whose turn timed out takes the foul and sends the
                        // message. The other side finishes the match instead.
                        if (game.isMyTurn()) {
                            player.foul()
                            GlobalSettings.logInfo("p" + (player.getIndex() + 1) + ": timeout")
                            val map = hashMapOf<String, Any?>(AnalyticsEvent.Turn.key to player.getIndex())
                            // The turn changes locally only once the ChangeTurn message is
                            // confirmed sent, so both sides switch together.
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
                    if (GameState.isLocalMatch()) {
                        game.changeTurn()
                        game.startTurn()
                    }
                    // Power and aim are reset so the timed-out setup does not carry into the next
                    // shot.
                    player.setShotPower(0f)
                    player.resetAim()
                }
                game.redraw()
            }
        }

        suspend fun delayedRefresh(game: GameController) { delay(500L); AnimationHelper.restore(game.getHost()) }
        suspend fun showTimeoutToast(game: GameController) { Toast.makeText(game.getContext(), LocalizedText.MissionTimeout.text(), Toast.LENGTH_LONG).show() }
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

    private val redrawOnDismiss: () -> Unit = { redraw() }
    private val redrawOnClose: () -> Unit = { redraw() }
    private val enablePauseButton: () -> Unit = { pauseButton.setEnabled(true) }

    private val optionsListener = object : ConfirmListener {
        override fun onCancel() {
            Table.clearSelection()
            redraw()
        }

        override fun onConfirm() {
            Table.showOptions(this@GameController, {}) {
                ActorTimer.stopRunning()
                refreshTable()
                startTurn()
            }
            // Redraw here only when no queued actor work will redraw anyway.
            if (!ActorTimer.hasPendingWork()) {
                redraw()
            }
        }
    }

    private fun wrapAction(action: () -> Unit): () -> Unit = { action() }
    private fun resetFlag()                 { AnimationHelper.start(this, true) }
    private fun resumeGame()                { setGameEnded(true); getCurrentPlayer().getBall().setMoving(false); getScene().start() }
    /**
     * Runs on the main dispatcher because the restore touches views.
     */
    private fun scheduleRestore()           { CoroutineScope(Dispatchers.Main).launch { delayedRefresh(this@GameController) } }

    private fun showTutorialHint() {
        // While the tutorial hint is active it is marked finished. Otherwise a message shows at
        // the table's centre for 3 s.
        if (getHintOverlay().isActive(AchievementType.Tutorial)) {
            GameState.setTutorialFinished(true)
        } else {
            val string = getContext().getString(2131689641)
            val bounds = Table.bounds
            getHintOverlay().showMessage(string, bounds.centerX(), bounds.centerY(), duration = 3000L)
        }
    }
}

package app.aim

import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.ads.AnalyticsEvent
import app.ads.FirestoreRepository
import app.bitmap.RandomUtil
import app.dialog.MissionFailScreen
import app.overlay.FocusData
import app.overlay.FocusQueue
import app.overlay.FocusTarget
import app.feedback.Feedback
import app.tutorial.TutorialStep
import app.ui.Direction
import app.battle.result.LocalizedText
import app.util.Util
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import com.calvania.realbilliards.battle.repository.firebase.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BilliardScene {

    private val onBallsStopped: () -> Unit = {
        CoroutineScope(Dispatchers.Main).launch {
            prepareTurnEnd()
            // A scoring replay plays again and returns early, skipping turn handling. A replay
            // with zero or negative points falls through to it.
            if (currentPlayer.isReplaying) {
                if (currentPlayer.shotResult.points > 0) {
                    Feedback.play("Score", 0.3F)
                    delay(500L)
                    ShotRecorder.replay(shot)
                    return@launch
                }
            } else if (currentPlayer.shotResult.points != 0) {
                hideShotUi()
                when (GameState.mode) {
                    GameMode.Training, GameMode.Friendship, GameMode.Classic -> {
                        currentPlayer.addScore(currentPlayer.shotResult.points) { refresh() }
                        if (currentPlayer.shotResult.points > 0) {
                            showScoreEffect()
                        }
                        if (!Util.isSkipDelay()) {
                            delay(500L)
                        }
                    }
                    GameMode.Mission -> {
                        if (currentPlayer.shotResult.points > 0) {
                            // While a reset is pending, a scoring shot is not checked for success.
                            // Zeroing the points below sends it to the fail screen in the second
                            // when.
                            if (!GameState.missionResetPending && Mission.decideSuccess(currentPlayer.shotResult)) {
                                // Effects clear 10 s after a mission completes. The button refresh
                                // is posted back to Main because this job runs on Default.
                                missionCompleteJob = CoroutineScope(Dispatchers.Default).launch {
                                    delay(10000L)
                                    host.clearEffects()
                                    CoroutineScope(Dispatchers.Main).launch {
                                        refreshButtons()
                                    }
                                }
                                FirestoreRepository.completeMission(GameState.missionId) { }
                                showScoreEffect()
                                Feedback.play("Score", 0.3F)
                                delay(500L)
                            } else {
                                currentPlayer.shotResult.points = 0
                            }
                        }
                    }
                    GameMode.MissionTraining -> {
                        if (currentPlayer.shotResult.points > 0) {
                            if (Mission.decideSuccess(currentPlayer.shotResult, true)) {
                                showScoreEffect()
                                Feedback.play("Score", 0.3F)
                                delay(500L)
                            } else {
                                currentPlayer.shotResult.points = 0
                            }
                        }
                    }
                    GameMode.Battle -> {
                        // The shot is recorded 500 ms after the submit callback, off the main
                        // thread.
                        battle.submitScore(currentPlayer.shotResult.points) {
                            CoroutineScope(Dispatchers.Default).launch {
                                delay(500L)
                                ShotRecorder.record(shot)
                            }
                        }
                        currentPlayer.finishShot()
                        if (currentPlayer.shotResult.points > 0) {
                            showScoreEffect()
                        }
                        delay(500L)
                    }
                    else -> {}
                }
            }

            // This runs after the scoring step, so it sees any points zeroed there.
            when (GameState.mode) {
                GameMode.Training -> {
                    // Training keeps the layout only after a shot that scored nothing.
                    if (currentPlayer.shotResult.points <= 0) {
                        GameState.saveTrainingPositions(ballPositions)
                    }
                    refreshButtons()
                }
                GameMode.Friendship, GameMode.Classic, GameMode.Battle -> {
                    if (GameState.isVsComputer) {
                        // This gives a random pause of 100 to 499 ms before the computer's turn.
                        delay(RandomUtil.random.nextInt(400) + 100L)
                        nextTurn()
                    } else {
                        // Count the players whose balls have stopped; the host moves on once all have reported.
                        val stoppedCount = User.matchGame?.numberOfPlayerOnBallsStopped?.incrementAndGet()
                        Util.log("ActionThread.stoppedPlayer: $stoppedCount")
                        if (isHost) {
                            // Only the host advances the turn, and only once every player of this
                            // mode has reported a stop.
                            if (stoppedCount == GameState.mode.playerCount) {
                                nextTurn()
                            }
                        } else if (GameState.isConnected) {
                            Util.log("p${battle.turnIndex + 1}: StoppedBall")
                            val map = hashMapOf(AnalyticsEvent.Turn.key to battle.turnIndex)
                            FirestoreRepository.sendEvent(AnalyticsEvent.StoppedBall, map) { }
                        }
                        // A null stoppedCount (no matchGame) never equals the player count, so the
                        // host does not advance and the pending values are set here.
                        if (stoppedCount != GameState.mode.playerCount) {
                            pendingState = 16
                            pendingTurns = 3
                        }
                    }
                    // This runs in these modes whether or not the turn advanced.
                    currentPlayer.prepareNextShot()
                }
                GameMode.Mission -> {
                    shootButton?.isLocked = false
                    // The flag is cleared before positions are restored, so the next scoring shot
                    // is judged normally again.
                    if (GameState.missionResetPending) {
                        Table.pathPoints.clear()
                        GameState.missionResetPending = false
                        Mission.setPositions(Table.bounds, Mission.currentMission.getPositions())
                        refreshButtons()
                        finishButton?.isLocked = true
                        leftThicknessButton?.isLocked = true
                    } else if (currentPlayer.shotResult.points <= 0) {
                        // Positions are restored only when the fail screen's callback runs, not
                        // right away.
                        host.show(MissionFailScreen(host) {
                            Mission.setPositions(Table.bounds, Mission.currentMission.getPositions())
                            refreshButtons()
                            finishButton?.isLocked = true
                            leftThicknessButton?.isLocked = true
                        })
                    }
                }
                // Both outcomes reload the positions from aiLevel.
                GameMode.MissionTraining -> {
                    shootButton?.isLocked = false
                    if (currentPlayer.shotResult.points > 0) {
                        Table.pathPoints.clear()
                        Mission.setPositions(Table.bounds, GameState.aiLevel.getPositions())
                        refreshButtons()
                        finishButton?.isLocked = true
                        leftThicknessButton?.isLocked = true
                    } else {
                        host.show(MissionFailScreen(host) {
                            Mission.setPositions(Table.bounds, GameState.aiLevel.getPositions())
                            refreshButtons()
                            finishButton?.isLocked = true
                            leftThicknessButton?.isLocked = true
                        })
                    }
                }
                else -> {}
            }
        }
    }

    private fun onTimeBonusCharged() {
        timeBonusGauge.reset()
        Feedback.play("TimeBonusCharged")
        timeBonusButton.setBlinking(false)
        timeBonusGauge.onFinished { refresh() }
        refresh()
        // The hint is shown only to a local human player, never to the AI or an observer. It
        // covers a 120×120 area right of the rail at the table top.
        if (!currentPlayer.isAiPlayer && !GameState.isObserver) {
            FocusQueue.add(
                FocusData(
                    FocusTarget.TimeBonus,
                    RectF(Table.railRect.right, Table.top, Table.railRect.right + 120.0F, Table.top + 120.0F),
                    true,
                    true,
                    LocalizedText.ReadyToChargeMp.value,
                    Direction.Left,
                    Paint.Align.RIGHT,
                    { _: MotionEvent ->
                        Util.showTutorial(context, TutorialStep.FocusTimeBonus, true, "") {
                            GameState.tutorialShown = true
                        }
                        // This runs right after the tutorial is requested, without waiting for its
                        // callback.
                        onTimeBonusTapped()
                    },
                    {}
                )
            )
            host.invalidate()
        }
    }

    // Keeps thinning the shot while the left thickness button is held down.
    private fun startThicknessLeftRepeat() {
        thicknessJob = CoroutineScope(Dispatchers.Main).launch {
            delay(700L)
            while (buttonThicknessLeft.pressed) {
                // The step is 1/1400. After a 700 ms hold it repeats every 30 ms, about 33 steps a
                // second, so roughly 0.024 per second.
                currentPlayer.thickness.adjust(-0.0007142857F)
                refresh()
                Util.log("buttonThicknessLeft.pressed: " + buttonThicknessLeft.pressed)
                delay(30L)
            }
            Util.log("buttonThicknessLeft.pressed: " + buttonThicknessLeft.pressed)
            thicknessJob?.cancel()
            thicknessJob = null
        }
    }

    // Keeps thickening the shot while the right thickness button is held down.
    private fun startThicknessRightRepeat() {
        thicknessJob = CoroutineScope(Dispatchers.Main).launch {
            delay(700L)
            while (buttonThicknessRight.pressed) {
                currentPlayer.thickness.adjust(0.0007142857F)
                refresh()
                Util.log("buttonThicknessRight.pressed: " + buttonThicknessRight.pressed)
                delay(30L)
            }
            Util.log("buttonThicknessRight.pressed: " + buttonThicknessRight.pressed)
            thicknessJob?.cancel()
            thicknessJob = null
        }
    }
}

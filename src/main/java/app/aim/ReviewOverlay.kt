/*
 * Replays a recorded list of completed billiard shots in a review screen. Shots are appended with
 * addShot, and shotIndex points at the one on show. The previous and next buttons restore that
 * shot's starting snapshot and the player's aim. Play fires the shot again on a background
 * coroutine and advances the simulation each frame through ActorTimer. Reset stops that loop and
 * puts the table back to the shot's start. updateButtons and setPlayingState keep the buttons'
 * locked and enabled flags in step with shotIndex and with whether a replay is running.
 */
package app.aim

import com.calvania.realbilliards.battle.R
import app.feedback.Feedback
import ui.style.ButtonShape
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import app.action.ActionListener
import app.battle.result.ActorTimer
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.overlay.ShapedButton2
import app.scene.GameScene
import app.scene.ScreenBounds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReviewOverlay (root: GameScene) {
    private val context = root.context
    private val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 90f
        textAlign = Paint.Align.CENTER
        color = 0xffffd700.toInt()
        setShadowLayer(7f, 0f, 0f, Color.BLACK)
    }
    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xfffffafa.toInt()
        setShadowLayer(7f, 0f, 0f, Color.BLACK)
    }
    /**
     * Each entry gets its list position as its first argument, so the numbering follows the order
     * of addShot calls until clearShots empties the list.
     */
    private val shots = ArrayList<CompletedShot>()
    private val previousButton = ShapedButton2(context, R.drawable.angle_left,
        ScreenBounds.SCREEN_BOUNDS.right - 360,
        ScreenBounds.SCREEN_BOUNDS.bottom - 120f, ButtonShape.Circle)
    private val playButton = ShapedButton2(context, R.drawable.angle_play,
        ScreenBounds.SCREEN_BOUNDS.right - 240f,
        ScreenBounds.SCREEN_BOUNDS.bottom - 120f, ButtonShape.Circle)
    /**
     * Play and reset share one position. updateButtons enables play and disables reset, and
     * setPlayingState does the reverse, so the two take turns at that spot.
     */
    private val resetButton = ShapedButton2(context, R.drawable.angle_stop,  // Reset is Undo
        ScreenBounds.SCREEN_BOUNDS.right - 240f,
        ScreenBounds.SCREEN_BOUNDS.bottom - 120f, ButtonShape.Circle)
    private val nextButton = ShapedButton2(context, R.drawable.angle_right,
        ScreenBounds.SCREEN_BOUNDS.right - 120f,
        ScreenBounds.SCREEN_BOUNDS.bottom - 120f, ButtonShape.Circle)
    /**
     * Index into shots of the shot on show; the button guards keep it between 0 and shots.size -
     * 1, and it stays 0 when the list is empty.
     */
    private var shotIndex = 0

    fun addShot(player: PlayerPanel, shot: Shot) {
        // The number passed is the size before adding, so the third shot added gets 2.
        shots.add(CompletedShot(shots.size, player, shot))
    }

    fun clearShots() {
        shots.clear()
        shotIndex = 0
    }

    /**
     * Buttons are tried in order, and the first one that handles the event consumes it, redraws
     * and returns true. The last lambda holds that button's action. Returning false leaves the
     * touch to the caller.
     */
    fun onTouchEvent(event: MotionEvent, stage: BilliardScene): Boolean {
        if (previousButton.handleTouch(event, { stage.requestRedraw()}, {}, {}) {
                // The snapshot is restored before applyShotState so the balls stand where they
                // were when that shot began.
                if (shotIndex > 0) {
                    --shotIndex
                    val shot = shots[shotIndex]
                    shot.shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)
                    applyShotState(stage, shot)
                    updateButtons()
                }
            }) {
            stage.requestRedraw()
            return true
        }
        if (playButton.handleTouch(event, { stage.requestRedraw()}, {}, {}) {
                // Guards against an empty list, where shotIndex is 0 but there is no shot.
                if (shotIndex < shots.size) {
                    val shot = shots[shotIndex]
                    playShot(stage, shot)
                }
            }) {
            stage.requestRedraw()
            return true
        }
        if (resetButton.handleTouch(event, { stage.requestRedraw()}, {}, {}) {
                if (shotIndex < shots.size) {
                    val shot = shots[shotIndex]
                    undoShot(stage, shot)
                }
            }) {
            stage.requestRedraw()
            return true
        }
        if (nextButton.handleTouch(event, { stage.requestRedraw()}, {}, {}) {
                // With three shots, next stops at index 2.
                if (shotIndex < shots.size - 1) {
                    ++shotIndex
                    val shot = shots[shotIndex]
                    shot.shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)
                    applyShotState(stage, shot)
                    updateButtons()
                }
            }) {
            stage.requestRedraw()
            return true
        }
        return false
    }

    fun draw(canvas: Canvas) {
        with(ScreenBounds.SCREEN_BOUNDS) {
            // Paints a black band from the screen top down to the table's top edge, with the title
            // baseline 0.35 of its text size above that edge.
            canvas.drawRect(left, top, right, TableGuide.INSTANCE.bounds.top, blackPaint)
            canvas.drawText(GameMode.GameReview.localize(), centerX(),
                TableGuide.INSTANCE.bounds.top - titlePaint.textSize * 0.35f, titlePaint)
            // The counter is 1-based, so an empty list shows "1/0".
            val subtitle = "${shotIndex + 1}/${shots.size}"
            canvas.drawText(subtitle, right - 180f,
                bottom - 120 - subtitlePaint.textSize * 0.35f, subtitlePaint)
            previousButton.drawContent(canvas)
            playButton.drawContent(canvas)
            resetButton.drawContent(canvas)
            nextButton.drawContent(canvas)
        }
    }

    fun showLatest(stage: BilliardScene) {
        // maxOf keeps the index at 0 for an empty list. updateButtons runs before the empty return
        // so the buttons still reflect the empty state.
        shotIndex = maxOf(0, shots.size - 1)
        updateButtons()
        if (shots.isEmpty()) return
        val shot = shots.last()
        shot.shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)
        applyShotState(stage, shot)
    }

    private fun applyShotState(
        stage: BilliardScene,
        shot: CompletedShot,
    ) {
        // Sets the turn to the recorded player's seat, restores that player's angle and thickness
        // from the shot, and clears any target so the guide is redrawn without one.
        stage.ballsMoving = false
        stage.turnIndex = shot.player.seat
        shot.player.aimController.angle = shot.shot.angle
        shot.player.thickness = shot.shot.speedScale
        shot.player.setTarget(null)
        shot.player.updateGuide()
        stage.requestRedraw()
    }

    private fun setPlayingState() {
        previousButton.setLocked(true)
        playButton.setEnabled(false)
        resetButton.setEnabled(true)
        nextButton.setLocked(true)
    }

    private fun updateButtons() {
        // Previous locks on the first shot and next on the last. For an empty list shots.size - 1
        // is -1, so next is locked as well.
        previousButton.setLocked(shotIndex == 0)
        playButton.setEnabled(true)
        playButton.setLocked(shots.size == 0)
        resetButton.setEnabled(false)
        resetButton.setLocked(true)
        nextButton.setLocked(shotIndex >= shots.size - 1)
    }

    private fun playShot(
        stage: BilliardScene,
        shot: CompletedShot,
    ) {
        setPlayingState()
        // Runs on a Dispatchers.Default coroutine so the 200 ms delays between pulling, releasing
        // and pulling the cue again do not hold up touch handling.
        CoroutineScope(Dispatchers.Default).launch {
            applyShotState(stage, shot)
            shot.player.setTarget(shot.shot.tip)
            shot.player.power = shot.shot.force
            stage.pullCue()
            delay(200)
            stage.releaseCue()
            delay(200)
            stage.pullCue()
            shot.player.aimController.fadeOut({ stage.redraw() }, {})
            Feedback.play("Shot", shot.shot.force)
            TableGuide.INSTANCE.ballColors.clear()
            stage.ballsMoving = true
            shot.player.startShot(shot.shot)
            // Reset is unlocked only once the replayed shot has started moving.
            resetButton.setLocked(false)
            ActorTimer.runTimedLoop(object : ActionListener {
                override fun onFinish() {}

                override fun onFrame() {
                    // Each frame advances the table simulation. The last lambda passed to simulate
                    // stops the timed loop and unlocks play.
                    TableGuide.INSTANCE.simulate(stage, {}, {
                        ActorTimer.stopRunning()
                        playButton.setLocked(false)
                    })
                    // Redraws are skipped while ActorTimer reports skipping.
                    if (!ActorTimer.isSkippingActive()) {
                        stage.requestRedraw()
                    }
                }
            })
        }
    }

    private fun undoShot(
        stage: BilliardScene,
        shot: CompletedShot,
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            // A running replay loop is stopped, then a 100 ms pause follows before the shot is
            // cleared and the table restored.
            if (ActorTimer.isActive()) {
                GlobalSettings.logInfo("undo(): ActionThread is running.")
                ActorTimer.stopRunning()
                delay(100)
            }
            stage.clearShot()

            shot.shot.startSnapshot.restore(TableGuide.INSTANCE.cushions)

            // Restores the player's thickness, power, target tip, angle and aim progress from the
            // recorded shot so the turn restarts exactly as it was aimed.
            shot.player.thickness = shot.shot.speedScale
            shot.player.setTarget(null)
            shot.player.power = shot.shot.force
            shot.player.setTarget(shot.shot.tip)
            shot.player.aimController.angle = shot.shot.angle
            shot.player.updateGuide()
            shot.player.aimController.progress = shot.shot.force
            stage.startTurn(false)
            // Returns the buttons to the browsing state, with play enabled and reset disabled and
            // locked.
            updateButtons()
        }
    }
}

/*
 * Runs a scripted, step-by-step tutorial over the billiard scene. Each step highlights a screen
 * region taken from the tutorials map, shows a title and instructions, and places a finger hint.
 * configureCurrentStep moves currentStep along a fixed chain and resets the per-step flags.
 * onTouchEvent sends touches to the control the step teaches: the power bar, the table guide, the
 * spin pad or a plain tap. Once the step's condition is met, it sets completedStep and schedules
 * the next configureCurrentStep after a delay, and onDraw reads the same flags. The final Shot2
 * step dismisses the top modal and invokes completed instead of advancing.
 */
package app.dialog

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import com.calvania.realbilliards.battle.R
import app.aim.BilliardScene
import app.aim.TableGuide
import app.battle.result.GlobalSettings
import app.bitmap.CanvasShapes
import app.feedback.Feedback
import app.overlay.ShapedButton
import app.scene.ScreenBounds
import app.scene.ScreenSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.button.BaseScreen
import ui.style.ButtonColor
import ui.style.ButtonShape

/**
 * tutorials maps each step to its highlighted rect. A step with no entry gets no mask, outline or
 * newly placed hint, and no touch can land inside its target.
 */
class TutorialOverlay(
    private val stage: BilliardScene,
    private val tutorials: Map<ScreenSpec, RectF>,
    private val completed: () -> Unit
) : BaseScreen(
    layer = stage.stage,
    backdrop = RectF(ScreenBounds.SCREEN_BOUNDS)
) {
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = 0x99000000.toInt()
        style = Paint.Style.FILL
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = Color.YELLOW
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    /**
     * The text sizes of titlePaint, textPaint and accentPaint also serve as baseline offsets in
     * onDraw, so changing a size shifts where its text sits.
     */
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 60f
        textAlign = Paint.Align.CENTER
        color = 0xff87cefa.toInt()
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xfff5f5f5.toInt()
    }
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xffcd5c5c.toInt()
    }
    /**
     * The panel is 250 px wide, centered, and runs from 30 px below the overlay top to 30 px above
     * the table guide's bounds. configureCurrentStep sets its theme and texts on every step.
     */
    private val panel = ShapedButton(
        centerX() - 125f,
        top + 30f,
        centerX() + 125f,
        TableGuide.INSTANCE.bounds.top - 30f, "", ButtonColor.Navy, ButtonShape.Rect
    )
    /**
     * stepIndex is only the offset subtracted from enum ordinals for the step counter shown on the
     * panel.
     */
    private val stepIndex = 5
    /**
     * pressed is set only by an ACTION_DOWN inside the current target, and any ACTION_UP clears
     * it. While it is set, onDraw shows only the panel.
     */
    private var pressed = false
    /**
     * tapProgress counts ThicknessTap taps in halves. Two qualifying taps take it to 1f, which
     * also hides the step text.
     */
    private var tapProgress = 0f
    /**
     * completedStep is set between a step's success and the next configureCurrentStep. Touches are
     * ignored and nothing is drawn until it is cleared.
     */
    private var completedStep = false
    /**
     * currentStep starts one step before the first shown one, because init advances it at once.
     */
    private var currentStep = ScreenSpec.Select4Balls

    /**
     * The step's finger hint: a drag arrow along a line or a tap ring at a point, shown through
     * GameScene's two hint overlays. Placing it shows it; show() shows the last placed one again.
     */
    private val hint = object {
        // arrow and ring are drawn directly by onDraw, after the panel.
        val arrow = stage.stage.transitionValue
        val ring = stage.stage.flashOverlayValue
        private var line: FloatArray? = null
        private var point: FloatArray? = null

        // setLine and setPoint each clear the other field, so show() re-applies only the most
        // recently placed hint.
        fun setLine(x1: Float, y1: Float, x2: Float, y2: Float) {
            line = floatArrayOf(x1, y1, x2, y2)
            point = null
            show()
        }

        fun setPoint(x: Float, y: Float) {
            point = floatArrayOf(x, y)
            line = null
            show()
        }

        fun show() {
            line?.let { stage.stage.setFaderBounds(it[0], it[1], it[2], it[3]) }
            point?.let { stage.stage.onFlashTouch(it[0], it[1]) }
        }

        // hide() triggers both overlays, whichever kind was placed.
        fun hide() {
            stage.stage.playTransition()
            stage.stage.playFlash()
        }
    }

    init {
        isVisible = false
        // Back leaves the tutorial open: only its end unlocks the power bar.
        cancelable = false
        // This moves from Select4Balls to Shot, so Shot is the first step the user sees.
        configureCurrentStep()
    }

    override fun onReset() {
        super.onReset()
        // The panel's animations are cancelled after the base reset.
        panel.cancelAnimations()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While a step is finishing or balls are rolling, the method returns false, so the touch
        // is not consumed and no step can advance.
        if (completedStep || stage.ballsMoving) return false
        val target = tutorials[currentStep]
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // With no rect for the step, target is null and pressed stays false.
                if (target?.contains(event.x, event.y) == true) {
                    pressed = true
                }
            }
            // ACTION_UP clears pressed before the step handlers below run, so ThicknessDragDetail
            // sees pressed as false on the lifting event itself.
            MotionEvent.ACTION_UP -> pressed = false
        }
        when (currentStep) {
            // The Shot step is judged in the power bar's second callback. Only power above 0.01f
            // completes it; a weaker release leaves the step open. Whenever the bar reports the
            // event handled, the overlay redraws and consumes it.
            ScreenSpec.Shot -> if (stage.currentPlayer.powerBar.onTouchEvent(event, stage.currentPlayer, {}) {
                        if (stage.currentPlayer.power > 0.01f) {
                            completedStep = true
                            stage.onTouchRelease()
                            hint.show()
                            hint.hide()
                            // Waits 2.5 s so the shot plays out. undo then calls
                            // configureCurrentStep, which moves on to ThicknessDrag.
                            CoroutineScope(Dispatchers.Default).launch {
                                delay(2500)
                                Feedback.play("Next", 0.3f)
                                stage.playGoodEffect(2000L)
                                delay(1000)
                                stage.undo(false) { configureCurrentStep() }
                            }
                        }
                    }) {
                invalidate()
                return true
            }
            // Shot2 runs the same checks and the same 2.5 s plus 1 s wait as Shot, but then
            // dismisses the top modal and calls completed instead of configuring another step.
            ScreenSpec.Shot2 -> if (stage.currentPlayer.powerBar.onTouchEvent(event, stage.currentPlayer, {}) {
                        if (stage.currentPlayer.power > 0.01f) {
                            completedStep = true
                            stage.onTouchRelease()
                            hint.show()
                            hint.hide()
                            CoroutineScope(Dispatchers.Default).launch {
                                delay(2500)
                                Feedback.play("Next", 0.3f)
                                stage.playGoodEffect(2000L)
                                delay(1000)
                                root.dismissTopModal()
                                completed()
                            }
                        }
                    }) {
                invalidate()
                return true
            }
            // The code counts the step as done when the guide handles the event while
            // currentPlayer.roundCount is above 1. The next step starts 1 s later on the main
            // dispatcher.
            ScreenSpec.ThicknessDrag -> if (TableGuide.INSTANCE.onTouchEvent(event, stage)) {
                // Done once the guide line meets an object ball (index 2 or 3) first.
                if (stage.currentPlayer.roundCount > 1) {
                    completedStep = true
                    Feedback.play("Next", 0.3f)
                    stage.playGoodEffect(2000L)
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(1000)
                        configureCurrentStep()
                    }
                }
                invalidate()
                return true
            }
            ScreenSpec.ThicknessDragDetail -> if (TableGuide.INSTANCE.onTouchEvent(event, stage)) {
                // All three conditions must hold: pressed is false, roundCount is above 1, and the
                // aim angle is above the given bound. Because pressed is set only by a touch-down
                // inside the target, a drag that began outside the target can complete the step
                // mid-gesture.
                if (!pressed && stage.currentPlayer.roundCount > 1 && stage.currentPlayer.aimController.angle > -1.5707964f) {
                    hint.hide()
                    completedStep = true
                    Feedback.play("Next", 0.3f)
                    stage.playGoodEffect(2000L)
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(1000)
                        configureCurrentStep()
                    }
                }
                invalidate()
                return true
            }
            ScreenSpec.ThicknessButtonDetail -> {
                // Only a touch-down inside the target completes this step. Every other touch falls
                // through to the final return true and is consumed.
                if (event.action == MotionEvent.ACTION_DOWN && target?.contains(event.x, event.y) == true) {
                    hint.show()
                    completedStep = true
                    Feedback.play("Next", 0.3f)
                    stage.playGoodEffect(2000L)
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(1000)
                        configureCurrentStep()
                    }
                }
            }
            ScreenSpec.ThicknessTap -> if (TableGuide.INSTANCE.onTouchEvent(event, stage)) {
                // Each event the guide handles with isShotMade adds 0.5. The first such event
                // moves the ring 175 px right of the guide center. The second reaches exactly 1f
                // (0 → 0.5 → 1.0, exact in float) and completes the step. Later taps fail the < 1f
                // check.
                if (tapProgress < 1f && TableGuide.INSTANCE.isShotMade) {
                    tapProgress += 0.5f
                    hint.setPoint(TableGuide.INSTANCE.centerX() + 175f, TableGuide.INSTANCE.centerY())
                    if (tapProgress == 1f) {
                        hint.show()
                        completedStep = true
                        Feedback.play("Next", 0.3f)
                        stage.playGoodEffect(2000L)
                        CoroutineScope(Dispatchers.Default).launch {
                            delay(1000)
                            configureCurrentStep()
                        }
                    }
                }
                invalidate()
                return true
            }
            ScreenSpec.GuidanceBonus -> {
                // The step completes on a touch-down inside the target, yet the method still
                // returns false for that event.
                if (event.action == MotionEvent.ACTION_DOWN && target?.contains(event.x, event.y) == true) {
                    hint.show()
                    completedStep = true
                    CoroutineScope(Dispatchers.Default).launch {
                        Feedback.play("SkillGuidance")
                        // Fill the skill gauge step by step
                        repeat(50) {
                            stage.currentPlayer.mp += GlobalSettings.adjustIntAsFloat(1)
                            invalidate()
                            delay(20)
                        }
                        delay(500)
                        Feedback.play("Next", 0.3f)
                        stage.playGoodEffect(2000L)
                        CoroutineScope(Dispatchers.Default).launch {
                            delay(1000)
                            configureCurrentStep()
                        }
                    }
                }
                return false
            }
            ScreenSpec.Spin -> {
                // On each spin-pad change the guide is recomputed. The step completes only when
                // cueRotation().x exceeds 2.9f and its size is exactly 3f; aiming on the pad is
                // then cancelled.
                if (stage.spinPad.onTouchEvent(event, stage.currentPlayer) {
                            stage.currentPlayer.updateGuide()
                            if (stage.currentPlayer.cueRotation().x > 2.9f && stage.currentPlayer.cueRotation().size == 3f) {
                                stage.spinPad.cancelAim()
                                hint.hide()
                                completedStep = true
                                Feedback.play("Next", 0.3f)
                                stage.playGoodEffect(2000L)
                                CoroutineScope(Dispatchers.Default).launch {
                                    delay(1000)
                                    configureCurrentStep()
                                }
                            }
                            invalidate()
                        }) {
                    invalidate()
                    return true
                }
            }
            else -> Unit
        }
        // Touches the step's control did not handle, and every touch during steps without a
        // handler, are consumed here.
        return true
    }

    private fun configureCurrentStep() {
        panel.theme = ButtonColor.Brown
        // Advance to the next tutorial step
        currentStep = when (currentStep) {
            // The chain is fixed. Any step not listed, Shot2 included, falls to the else branch
            // and maps to Shot.
            ScreenSpec.Select4Balls -> ScreenSpec.Shot
            ScreenSpec.Shot -> ScreenSpec.ThicknessDrag
            ScreenSpec.ThicknessDrag -> ScreenSpec.ThicknessDragDetail
            ScreenSpec.ThicknessDragDetail -> ScreenSpec.ThicknessButtonDetail
            ScreenSpec.ThicknessButtonDetail -> ScreenSpec.ThicknessTap
            ScreenSpec.ThicknessTap -> ScreenSpec.GuidanceBonus
            ScreenSpec.GuidanceBonus -> ScreenSpec.Spin
            ScreenSpec.Spin -> ScreenSpec.Shot2
            else -> ScreenSpec.Shot
        }
        // The counter reads (ordinal − 5) / (value count − 7). For example, with 16 enum values
        // the total shows 9, and a step at ordinal 6 reads 1/9.
        panel.setTexts(
            context.getString(R.string.continue_sentence),
            "${currentStep.ordinal - stepIndex}/${ScreenSpec.values().size - 1 - stepIndex - 1}"
        )
        // With no rect for the new step, no hint is placed and the previously placed one stays
        // stored for show(). The flags below are still reset.
        val target = tutorials[currentStep]
        if (target != null) {
            when (currentStep) {
                ScreenSpec.Shot -> {
                    stage.currentPlayer.aimController.angle = -1.483f
                    // The arrow runs down the target's center from a quarter of its height to its
                    // middle. For a rect from y 100 to y 500, that is 200 to 300.
                    hint.setLine(target.centerX(), target.top + target.height() / 4, target.centerX(), target.centerY())
                }
                ScreenSpec.ThicknessDrag -> {
                    stage.currentPlayer.aimController.angle = -2.3561945f
                    // The arrow spans 350 px horizontally through the target center, 175 px to
                    // each side.
                    hint.setLine(
                        target.centerX() - 175f,
                        target.centerY(),
                        target.centerX() + 175f,
                        target.centerY()
                    )
                }
                ScreenSpec.ThicknessDragDetail -> hint.setLine(
                    target.centerX() - 175f,
                    target.centerY(),
                    target.centerX() + 175f,
                    target.centerY()
                )
                // The ring sits 70% of the way across the target, at its vertical center.
                ScreenSpec.ThicknessButtonDetail -> hint.setPoint(
                    target.left + target.width() * 0.7f,
                    target.centerY()
                )
                // The ring starts 175 px left of center. The ThicknessTap handler later moves it
                // 175 px right of the guide center.
                ScreenSpec.ThicknessTap -> hint.setPoint(target.centerX() - 175f, target.centerY())
                ScreenSpec.GuidanceBonus -> {
                    // The guide is laid out for this step before the aim angle is set and the ring
                    // is placed.
                    TableGuide.INSTANCE.layoutForTutorial(currentStep)
                    stage.currentPlayer.aimController.angle = -0.16f
                    hint.setPoint(target.centerX(), target.centerY())
                }
                // The arrow runs from the target center to its right edge.
                ScreenSpec.Spin -> hint.setLine(target.centerX(), target.centerY(), target.right, target.centerY())
                ScreenSpec.Shot2 -> hint.setLine(target.centerX(), target.top + target.height() / 4, target.centerX(), target.centerY())
                else -> Unit
            }
        }
        // The flags are cleared last, so the step accepts input only after its hint and settings
        // are in place.
        tapProgress = 0f
        pressed = false
        completedStep = false
    }

    override fun onDraw(canvas: Canvas) {
        // While a finger is down inside the target or balls are moving, only the panel is drawn;
        // the mask, text and hints are hidden.
        if (pressed || stage.ballsMoving) {
            panel.drawContent(canvas)
            return
        }
        // Once a step is completed, nothing at all is drawn, panel included, until
        // configureCurrentStep runs.
        if (!completedStep) {
            val target = tutorials[currentStep]
            if (target != null) {
                CanvasShapes.shared.drawMaskedBitmap(canvas, dimPaint, this, target, false)
                canvas.drawRoundRect(target, 12f, 12f, outlinePaint)
            }
            if (tapProgress < 1f) {
                // The title baseline sits at guide top + 70 + 60, that is 130 px below the guide
                // top.
                canvas.drawText(
                    context.getString(currentStep.layoutRes),
                    centerX(),
                    TableGuide.INSTANCE.top + 70f + titlePaint.textSize,
                    titlePaint
                )
                // The text is split on the two-character sequence backslash-n, not on a real
                // newline.
                val lines = String.format(context.getString(currentStep.menuRes)).split("\\n")
                lines.forEachIndexed { index, line ->
                    if (line.isNotEmpty()) {
                        val paint = if (line.contains("*")) accentPaint else textPaint
                        canvas.drawText(
                            line,
                            TableGuide.INSTANCE.centerX(),
                            TableGuide.INSTANCE.top + 180f + index * 57f + paint.textSize,
                            paint
                        )
                    }
                }
            }
            // The panel and both hint overlays are drawn on top of the mask and text.
            panel.drawContent(canvas)
            hint.arrow.onDraw(canvas)
            hint.ring.onDraw(canvas)
        }
    }

}

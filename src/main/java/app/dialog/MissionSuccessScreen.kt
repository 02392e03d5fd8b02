/*
 * Shows a fixed-size mission-success dialog that fires ten delayed confetti bursts from
 * construction and returns to the previous scene when OK is tapped. The bursts run in a
 * main-thread scope with a SupervisorJob, and releasing the screen cancels only its children, so
 * the scope itself stays usable. onOpen decodes the logo that onDraw paints and onRelease
 * recycles. The text under the title depends on whether the OK button is locked and on mission
 * progress.
 */
package app.dialog

import com.calvania.realbilliards.battle.R

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import app.aim.GameState
import app.battle.result.GameMode
import app.bitmap.BitmapUtils
import app.bitmap.RandomUtil
import app.feedback.Feedback
import app.overlay.ShapedButton
import app.scene.GameScene
import app.scene.ScreenBounds
import com.calvania.realbilliards.battle.repository.firebase.model.Mission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.button.BaseScreen
import ui.style.ButtonColor
import ui.style.ButtonShape

class MissionSuccessScreen(root: GameScene)
    : BaseScreen(root, ScreenBounds.SCREEN_BOUNDS.let {
        RectF(
            it.centerX() - 300f, it.centerY() - 300f,
            it.centerX() + 300f, it.centerY() + 300f
        )
    }
    ) {

    private lateinit var imageLogo: Bitmap

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 45f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        color = 0xFF87CEFA.toInt()
        setShadowLayer(3f, 0f, 0f, 0xFF000000.toInt())
    }

    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 34f
        textAlign = Paint.Align.CENTER
        color = 0xFFF5F5F5.toInt()
    }

    private val okButton = ShapedButton(
        centerX()-125f, bottom - 120f,
        centerX()+125f, bottom - 30f,
        GameMode.Ok.localize(), ButtonColor.Navy, ButtonShape.Rect
    )

    // With a SupervisorJob, one burst that fails does not cancel the other bursts or the scope.
    private val burstScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        cancelable = false
        backgroundColor = 0xFF22232A.toInt()

        burstScope.launch {
            delay(250)
            // Bursts fire at 250 plus i times 150 ms, from 250 ms up to 1600 ms, each as a
            // separate child coroutine.
            repeat(10) { i -> spawnBurst(i * 150L) }
        }
    }

    private fun spawnBurst(delayMs: Long) {
        burstScope.launch {
            delay(delayMs)
            Feedback.play("Burst")

            // Random position within the middle 60% of the scene, as fractions of its size
            val gameController = scene.gameController
            val confettiCenterX = scene.width() * 0.6f
            val confettiCenterY = scene.height() * 0.6f
            gameController.showConfetti(
                0.2f + confettiCenterX* RandomUtil.getRandom().nextFloat()/root.width(),
                0.2f + confettiCenterY* RandomUtil.getRandom().nextFloat()/root.height(),
                0f, 0f, particleCount = 300)
        }
    }

    override fun onReset(){
        super.onReset()
        okButton.cancelAnimations()
    }
    override fun onOpen(){
        super.onOpen()
        imageLogo = BitmapFactory.decodeResource(
            context.resources, R.drawable.jellystars3, BitmapUtils.argbOptions
        )
    }
    override fun onTouchEvent(event: MotionEvent):Boolean {
        // Tapping OK removes this modal and then navigates the scene back. This handler does not
        // itself cancel the bursts or hide the confetti; cancelling is left to onRelease.
        if (okButton.handleTouch(event, { invalidate() }, {}, {}, {
                root.dismissTopModal()
                scene.navigateBack()
            })) {
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }
    override fun onRelease(){
        super.onRelease()
        // Cancels pending bursts without cancelling the scope's own job, so the same scope could
        // launch again if the screen were reused.
        burstScope.coroutineContext.cancelChildren()
        if (!imageLogo.isRecycled) {
            imageLogo.recycle()
        }
    }

    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)
        canvas.drawBitmap(imageLogo, centerX()-imageLogo.width/2, top + 30f, null)
            // Adding textSize to the offset puts the baseline one text height below top+250, which
            // is top+295 with the 45-pixel title font.
            canvas.drawText(
                GameMode.MissionSuccess.localize(),
                centerX(),
                top + 250f + titlePaint.textSize,
                titlePaint
            )
        // While the button is locked, a waiting message is shown, with its baseline at top+374 for
        // the 34-pixel font.
        if (okButton.locked) canvas.drawText(GameMode.MissionSuccessWait.localize(),
            centerX(), top + 340 + subtitlePaint.textSize, subtitlePaint)
        else {
            // All missions of the current set are done
            if (Mission.level() > Mission.getMissionSize()) {
                // The current difficulty's string resource names the finished set, followed by the
                // localized completion word and an exclamation mark. When the button is unlocked
                // and missions remain, nothing is drawn under the title.
                val msg = context.getString(GameState.INSTANCE.difficulty.stringResId)
                canvas.drawText(
                    msg+" "+GameMode.Completion.localize()+"!",
                    centerX(),
                    top + 340 + subtitlePaint.textSize,
                    subtitlePaint
                )
            }
        }
        okButton.drawContent(canvas)
    }
}

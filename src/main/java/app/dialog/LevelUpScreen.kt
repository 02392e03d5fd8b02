/*
 * Shows a fixed-size level-up dialog that plays a sound when it is built and schedules ten
 * confetti bursts on the main thread. For level 3 it also applies abilities and draws an extra
 * bonus line. All confetti coroutines live in one scope, which is cancelled either when the close
 * button is tapped or when the screen is released. The logo bitmap is decoded in onOpen and
 * recycled in onRelease, so drawing depends on onOpen having run first.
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
import app.battle.result.GameMode
import app.bitmap.BitmapUtils
import app.bitmap.RandomUtil
import app.feedback.Feedback
import app.overlay.ShapedButton
import app.scene.GameScene
import app.scene.ScreenBounds
import com.calvania.realbilliards.battle.repository.firebase.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.button.BaseScreen
import ui.style.ButtonColor
import ui.style.ButtonShape

/**
 * The panel is a 600 by 600 square centred on the screen bounds, reaching 300 pixels either side
 * of the centre on both axes.
 */
class LevelUpScreen(root: GameScene)
    : BaseScreen(root, ScreenBounds.SCREEN_BOUNDS.let {
        RectF(
            it.centerX() - 300f, it.centerY() - 300f,
            it.centerX() + 300f, it.centerY() + 300f
        )
    }
    ) {

    // Set in onOpen, and read by onDraw and onRelease, so calling either of those before onOpen
    // would touch an uninitialised lateinit.
    private lateinit var imageLogo: Bitmap

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 30f
        textAlign = Paint.Align.CENTER
        color = 0xFFF5F5F5.toInt()
        setShadowLayer(7f, 0f, 0f, 0xFF000000.toInt())
    }

    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xFF87CEFA.toInt()
    }

    private val bonusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textSize = 39f
        textAlign = Paint.Align.CENTER
        color = 0xFF7FFF00.toInt()
    }

    // A 250 by 90 button centred horizontally, with its bottom edge 30 pixels above the panel's
    // bottom.
    private val closeButton = ShapedButton(
        centerX() - 125f,  bottom - 120f,
        centerX() + 125f, bottom - 30f,
        GameMode.Close.localize(), ButtonColor.Navy, ButtonShape.Rect
    )

    // Read once when the screen is built, so the ability grant in init and the extra text in
    // onDraw use the same value even if the user's level changes later.
    private val level = User.INSTANCE.level()

    // Owns the confetti and sound coroutines so closing or releasing the screen stops them.
    private val burstScope = CoroutineScope(Dispatchers.Main)

    init {
        backgroundColor = 0xFF22232A.toInt()
        cancelable = false

        Feedback.play("LevelUp")

        val scope = burstScope
        scope.launch {
            delay(250)
            // Burst i waits i times 150 ms after the initial 250 ms, so the ten bursts fire at
            // 250, 400, and so on up to 1600 ms after construction.
            repeat(10) { i -> spawnBurst(i * 150L) }
        }
        if (level==3) {
            User.INSTANCE.applyAbilities()
        }
    }



    // Each call launches its own coroutine in burstScope, so cancelling the scope drops any burst
    // whose delay has not yet elapsed.
    private fun spawnBurst(delayMs: Long) {
        val scope = burstScope
        scope.launch {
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
        closeButton.cancelAnimations()
    }
    override fun onOpen(){
        super.onOpen()
        imageLogo = BitmapFactory.decodeResource(
            context.resources, R.drawable.button_logo, BitmapUtils.argbOptions
        )
    }
    override fun onTouchEvent(event: MotionEvent):Boolean {
        // The last callback does the close work. The scope is cancelled outright here, so nothing
        // more can be launched from it, and the visible confetti is cleared before the review
        // request.
        if (closeButton.handleTouch(event, { invalidate() }, {}, {}, {
                root.dismissTopModal()
                burstScope.cancel()
                scene.gameController.hideConfetti()
                scene.gameController.requestReview()
            })) {
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }
    override fun onRelease(){
        super.onRelease()
        burstScope.cancel()
        if (!imageLogo.isRecycled) {
            imageLogo.recycle()
        }
    }

    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)
        canvas.drawBitmap(imageLogo, centerX()-imageLogo.width/2, top + 30f, null)
        // For level 3 the three lines start at top+270. Otherwise the two lines move down 30
        // pixels, to top+300 and top+370.
        if (level==3) {
            canvas.drawText(GameMode.Congratulations.localize()+"!!", centerX(), top + 270f, titlePaint)
            canvas.drawText(GameMode.LevelUp.localize(), centerX(), top + 340f, subtitlePaint)
            canvas.drawText(GameMode.Level3Bonus.localize()+": "+GameMode.Stroke.localize()+" +10%", centerX(), top + 410f, bonusPaint)
        }
        else {
            canvas.drawText(GameMode.Congratulations.localize()+"!!", centerX(), top + 300f, titlePaint)
            canvas.drawText(GameMode.LevelUp.localize(), centerX(), top + 370f, subtitlePaint)
        }
        closeButton.drawContent(canvas)
    }
}

/*
 * A vertical power meter that reads drag gestures into the player's shot strength and draws the
 * meter's layered images on a canvas. Touches inside an enlarged area around the bar set the
 * player's power as the finger is pulled down. A quick tap with no pull instead sets the shared
 * PhysicsConfig.power from the tapped height. That shared value positions a badge whose two images
 * alternate as a looping animator updates a shared fraction. loadBitmaps must run before draw or
 * recycleBitmaps, because every image field is lateinit.
 */
package app.power

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.core.graphics.withClip
import app.aim.PhysicsConfig
import app.aim.PlayerPanel
import app.battle.result.ActorTimer
import app.battle.result.GlobalSettings
import app.battle.result.GameMode
import app.battle.result.PaintPool
import app.bitmap.BitmapUtils
import com.calvania.realbilliards.battle.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Bar bounded by the given edges, where ratio is the share of its height that is normally
 * reachable; with height 200 and ratio 0.6 the normal clip ends 120 px below top and the boosted
 * clip ends 160 px below top.
 */
class PowerBar(
    left: Float, 
    top: Float,
    right: Float,
    bottom: Float,
    ratio: Float
) : FlaggedRectF(left, top, right, bottom) {

    private lateinit var imagePowerBg: Bitmap
    private lateinit var imagePower: Bitmap
    private lateinit var imagePowerGuidance: Bitmap
    private lateinit var imagePowerChampion: Bitmap
    private lateinit var imagePowerChampionLight: Bitmap
    
    private var dragX: Float
    private var dragY: Float
    /**
     * Y where press() began a drag; ACTION_DOWN reuses it while a drag is active so progress keeps
     * being measured from that origin.
     */
    private var startY: Float
    
    private val touchArea: RectF
    private val fullClip: RectF
    private val boostClip: RectF
    private val fillRect: RectF
    
    private var lastTouchTime = 0L
    private var dragging = false
    /**
     * Last animated value in 0..1, written only by the startLoop listener and used to pick the
     * badge image.
     */
    private var fraction = 0f
    private val innerScale: Float
    private val paint: Paint
    
    private val animator = ValueAnimator()

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            // 64 of 255 leaves the reachable-but-unfilled range faint beneath the opaque fill
            // layer.
            alpha = 64
        }
        
        // With height 200 this is 188/200, so progress below becomes (pull - 12) / 188: the first
        // 12 px do nothing and a pull of the full height gives 1.
        innerScale = ((height() - 12f) / height())
        // Taller than the bar by 48 px at each end, so touches just outside it still count.
        touchArea = RectF(left, top - 48f, right, bottom + 48f)
        
        fullClip = RectF(
            left,
            top,
            right,
            top + height() * ratio
        )
        
        boostClip = RectF(
            left,
            top,
            right,
            top + height() * min(1f, ratio + 0.2f)
        )
        
        // Zero height, so no opaque fill is drawn until setFillFraction is called.
        fillRect = RectF(left, top, right, top)
        dragX = this.centerX()
        startY = top
        dragY = top
    }

    /**
     * The factor is not clamped, so values above 1 extend the fill past bottom.
     */
    fun setFillFraction(factor: Float) {
        fillRect.set(left, top, right, top + height() * factor)
    }

    fun stop() = cancelAnimation()

    fun release() {
        isPressed = false
        dragging = false
    }

    fun press(x: Float, y: Float) {
        isPressed = true
        dragging = true
        dragX = x
        startY = y
        dragY = y
    }

    /**
     * Cancels the badge loop and zeroes the shared power, which also hides the badge in draw.
     */
    fun reset() {
        cancelAnimation()
        PhysicsConfig.power = 0f
    }

    fun isDragging(): Boolean = dragging

    /**
     * Each decode writes one lateinit image field; draw and recycleBitmaps fail until this has
     * run.
     */
    fun loadBitmaps(context: Context) = context.resources.let { res ->
        imagePowerBg = BitmapFactory.decodeResource(res, R.drawable.power_bg, BitmapUtils.argbOptions)
        imagePower = BitmapFactory.decodeResource(res, R.drawable.power, BitmapUtils.argbOptions)
        imagePowerGuidance = BitmapFactory.decodeResource(res, R.drawable.power_guidance, BitmapUtils.argbOptions)
        imagePowerChampion = BitmapFactory.decodeResource(res, R.drawable.power_champion, BitmapUtils.argbOptions)
        imagePowerChampionLight = BitmapFactory.decodeResource(res, R.drawable.power_champion_light, BitmapUtils.argbOptions)
    }

    fun onTouchEvent(event: MotionEvent, player: PlayerPanel, move: () -> Unit, up: () -> Unit): Boolean = when (event.action) {
            
        MotionEvent.ACTION_DOWN -> {
            if (touchArea.contains(event.x, event.y)) {
                isPressed = true
                // A drag started by press() keeps its original start y rather than using this
                // touch point.
                dragY = if (dragging) startY else event.y
                lastTouchTime = System.currentTimeMillis()
                true
            } else false
        }

        MotionEvent.ACTION_MOVE -> {
            if (isPressed) {
                // Example with height 200: dragY 50 and event y 156 give (106 - 12) / 188 = 0.5.
                val progress = max(0f, event.y - dragY - 12f) / (height() * innerScale)
                // An active power-up raises the cap by 0.2 but never above 1; maxForce 0.9 gives
                // 1.0.
                val limit = if (player.powerUp.isActive()) {
                    min(1f, player.maxForce + 0.2f)
                } else {
                    player.maxForce
                }
                // progress is never negative, so power stays between 0 and limit.
                player.power = min(limit, progress)
                move()
                true
            } else false
        }

        MotionEvent.ACTION_UP -> {
            if (isPressed) {
                isPressed = false
                
                // A short tap without pulling places the marker at the touched height
                if (player.power < 0.01f && System.currentTimeMillis() - lastTouchTime < 300L) {
                    val clip = if (player.powerUp.isActive()) boostClip else fullClip
                    // The tapped y is clamped into the active clip; with height 200 and ratio 0.6,
                    // a tap 150 px below top becomes 120 px, giving power 0.6.
                    val touchY = max(clip.top, min(clip.bottom, dragY))
                    PhysicsConfig.power = min(1f, max(0f, touchY - top) / height())
                } else {
                    // Any real pull, or a press held 300 ms or longer, is handed to the caller to
                    // commit.
                    up()
                }
                true
            } else false
        }

        else -> false
    }

    /**
     * Each image is checked first so repeated calls do not recycle twice.
     */
    fun recycleBitmaps() {
        if (!imagePowerBg.isRecycled) imagePowerBg.recycle()
        if (!imagePower.isRecycled) imagePower.recycle()
        if (!imagePowerGuidance.isRecycled) imagePowerGuidance.recycle()
        if (!imagePowerChampion.isRecycled) imagePowerChampion.recycle()
        if (!imagePowerChampionLight.isRecycled) imagePowerChampionLight.recycle()
    }

    fun draw(canvas: Canvas, player: PlayerPanel) {
        // The background sits 13 px above top.
        canvas.drawBitmap(imagePowerBg, centerX() - imagePowerBg.width / 2, top - 13f, null)
        
        // Faint layer showing how far the power can go now, longer while a power-up is active.
        canvas.withClip(if (player.powerUp.isActive()) boostClip else fullClip) {
            drawBitmap(imagePower, centerX() - imagePower.width / 2, top, paint)
        }
        
        // Same image drawn opaque, but only inside fillRect.
        canvas.withClip(fillRect) {
            drawBitmap(imagePower, centerX() - imagePower.width / 2, top, null)
        }

        drawPlayerImage(canvas, player)
        drawGuidance(canvas)

        // The badge is hidden while the shared power is 0 or below.
        if (PhysicsConfig.power > 0f) {
            drawChampionBadge(canvas)
        }

        drawLabels(canvas, player)
    }

    private fun drawChampionBadge(canvas: Canvas) {
        val yPos = top + height() * PhysicsConfig.power
        // Blinks between the two badge images as the animation loops
        val badge = if (fraction < 0.5f) {
            imagePowerChampion
        } else {
            imagePowerChampionLight
        }
        
        // Both badge images are centred on yPos using the first image's height.
        canvas.drawBitmap(badge, left, yPos - imagePowerChampion.height / 2f, null)
        
        if (GlobalSettings.cheatOn) {
            canvas.drawText(
                (PhysicsConfig.power * 100).roundToInt().toString(),
                left,
                yPos + PaintPool.INSTANCE.shadowPaint.textSize * 0.35f,
                PaintPool.INSTANCE.shadowPaint
            )
        }
    }

    private fun drawPlayerImage(canvas: Canvas, state: PlayerPanel) {
        canvas.withClip(this) {
            val offset = height() * state.power
            // While ActorTimer is active the cue is drawn unshifted at the top.
            val finalOffset = if (ActorTimer.isActive()) 0f else offset
            
            state.cueBitmap?.let {
                canvas.drawBitmap(it, centerX() - it.width / 2, top + finalOffset, null)
            }
        }
    }

    private fun drawGuidance(canvas: Canvas) {
        // The guidance marker is placed at the same height fraction scale as the badge, flush with
        // the right edge.
        val yPos = top + height() * PhysicsConfig.guidance
        val xPos = right - imagePowerGuidance.width
        
        canvas.drawBitmap(imagePowerGuidance, xPos, yPos - imagePowerGuidance.height / 2f, null)
        
        if (GlobalSettings.cheatOn) {
            canvas.drawText(
                (PhysicsConfig.guidance * 100).roundToInt().toString(),
                left,
                yPos + PaintPool.INSTANCE.shadowPaint.textSize * 0.35f,
                PaintPool.INSTANCE.shadowPaint
            )
        }
    }

    private fun drawLabels(canvas: Canvas, state: PlayerPanel) {
        // The percentage is shown only above 1%, for example 0.456 prints 46%.
        if (GlobalSettings.cheatOn && state.power > 0.01f) {
            canvas.drawText(
                "${(state.power * 100).roundToInt()}%",
                centerX(),
                top - 21f,
                PaintPool.INSTANCE.shadowPaint
            )
        }

        // The localized mode name sits 12 px plus one text height below the bar.
        canvas.drawText(
            GameMode.Power.localize(),
            centerX(),
            bottom + 12f + PaintPool.INSTANCE.shadowPaint.textSize,
            PaintPool.INSTANCE.shadowPaint
        )
    }

    private fun cancelAnimation() {
        // Cancellation is posted to the main thread, so it runs after the call returns rather than
        // during it.
        CoroutineScope(Dispatchers.Main).launch {
            if (animator.isRunning) animator.cancel()
        }
    }

    /**
     * Restarts the animator as an endless linear 0-to-1 loop with a single update listener; at the
     * default 1000 ms, each badge image shows for about 500 ms per cycle.
     */
    private fun startLoop(duration: Long = 1000L, onUpdate: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            if (animator.isRunning) animator.cancel()
            
            animator.apply {
                setFloatValues(0f, 1f)
                removeAllUpdateListeners()
                addUpdateListener { value ->
                    fraction = value.animatedValue as Float
                    onUpdate()
                }
                this.duration = duration
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
    }

    /**
     * Sets the shared power that places the badge, then starts the blink loop that redraws on each
     * frame.
     */
    fun updatePower(factor: Float, draw: () -> Unit) {
        PhysicsConfig.power = factor
        startLoop { draw() }
    }

    companion object
}

/*
 * Shows a text banner that slides down from above the top edge, stays opaque, then fades out and
 * disappears. show resets the bounds and alphas and starts the slide-in on the main dispatcher.
 * Each slide frame moves the rectangle and calls onFrame so the host can redraw. When the slide
 * reaches its end, the fade starts, and hide runs at zero alpha. The active flag gates both draw
 * and handleTap.
 */
package app.overlay

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import app.scene.ScreenBounds
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The banner itself is the rectangle: it starts 160 px tall, sitting just above the screen bounds'
 * top edge.
 */
class ToastBanner: RectF(
    ScreenBounds.SCREEN_BOUNDS.left,
    ScreenBounds.SCREEN_BOUNDS.top - 160F,
    ScreenBounds.SCREEN_BOUNDS.right,
    ScreenBounds.SCREEN_BOUNDS.top,
) {
    /**
     * Set by show and cleared by hide; while false, nothing is drawn and taps pass through.
     */
    private var active = false;

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFF483D8B.toInt()
        setShadowLayer(7f, 0f, 7f, Color.BLACK)
        alpha = 192
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        textSize = 34f
        color = 0xFFF5F5F5.toInt()
    }

    private val slideAnimator = ValueAnimator()
    private fun startFade(onFrame: () -> Unit) {
        if (fadeAnimator.isRunning) {
            fadeAnimator.cancel()
        }
        // Values above 1 keep the banner fully opaque; it only fades during the last tenth.
        fadeAnimator.setFloatValues(10f, 0f)
        fadeAnimator.removeAllUpdateListeners()
        fadeAnimator.addUpdateListener { animation ->
            val alphaPct = animation.animatedValue as Float
            // For example, a value of 0.5 gives shadow alpha 96 and text alpha 127.
            shadowPaint.alpha = min(192, (192 * alphaPct).toInt())
            textPaint.alpha = min(255, (255 * alphaPct).toInt())
            // onFrame still runs after hide, so the host redraws once more and the banner is gone.
            if (alphaPct == 0f) hide()
            onFrame()
        }
        fadeAnimator.duration = 3000
        fadeAnimator.interpolator = LinearInterpolator()
        fadeAnimator.start()
    }

    private val fadeAnimator = ValueAnimator()
    private fun startSlideIn(
        onFrame: () -> Unit,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            if (fadeAnimator.isRunning) {
                fadeAnimator.cancel()
            }
            if (slideAnimator.isRunning) {
                slideAnimator.cancel()
            }
            slideAnimator.setFloatValues(0f, 1f)
            slideAnimator.removeAllUpdateListeners()
            slideAnimator.addUpdateListener { animation ->
                val slidePct = animation.animatedValue as Float
                // The top is absolute, not relative to the screen bounds; at slidePct 0.5 the
                // rectangle spans -80 to 80.
                val top = -160f + slidePct * 160f
                set(left, top, right, top + 160f)
                onFrame()
                if (slidePct == 1f) {
                    // This cancel is launched on the main dispatcher rather than called inside the
                    // listener.
                    cancelSlideAsync()
                    startFade(onFrame)
                }
            }
            slideAnimator.duration = 300
            slideAnimator.interpolator = DecelerateInterpolator()
            slideAnimator.start()
        }
    }

    private fun cancelFade() {
        if (fadeAnimator.isRunning) {
            fadeAnimator.cancel()
        }
    }

    private fun cancelSlideAsync() {
        CoroutineScope(Dispatchers.Main).launch {
            if (slideAnimator.isRunning) {
                slideAnimator.cancel()
            }
        }
    }

    private var text = ""
    fun hide() {
        active = false
        cancelSlideAsync()
        cancelFade()
    }
    fun handleTap(event: MotionEvent, onTap: () -> Unit): Boolean {
        if (!active) {
            return false
        }
        // contains tests the rectangle's current, possibly mid-slide, position.
        if (event.action == MotionEvent.ACTION_DOWN && contains(event.x, event.y)) {
            hide()
            onTap.invoke()
        }

        // Returns false even on a hit, so callers treat the event as unconsumed.
        return false
    }

    fun draw(canvas: Canvas) {
        if (!active) {
            return
        }

        canvas.drawRoundRect(this, 7f, 7f, shadowPaint)
        // Shifting the baseline by 0.35 of the text size (about 12 px at 34) centres the glyphs
        // vertically.
        canvas.drawText(text, centerX(), centerY() + textPaint.textSize * 0.35f, textPaint)
    }

    fun show(
        text: String,
        onFrame: () -> Unit,
    ) {
        this.text = text
        set(left, -160f, right, 0f)
        shadowPaint.alpha = 192
        textPaint.alpha = 255
        startSlideIn(onFrame = onFrame)
        // The slide-in is only launched here, so its first frame comes after active is already
        // true.
        active = true
    }
}

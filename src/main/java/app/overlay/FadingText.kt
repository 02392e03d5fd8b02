/*
 * Fades a string out over a set duration and reports when it is gone. A ValueAnimator runs a value
 * from 1 down to 0 with a decelerating curve, and each frame stores it and calls the draw
 * callback. draw(canvas) then uses that stored value for both alpha and a small upward drift. When
 * the value reaches 0, the animator is cancelled and complete receives this instance.
 */
package app.overlay

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.DecelerateInterpolator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min

class FadingText(
    private val text: String,
    private val x: Float,
    private val y: Float,
    private val paint: Paint,
    private val duration: Long,
    private val draw: () -> Unit,
    private val complete: (FadingText) -> Unit
) {
    /**
     * Current animated value, starting at 0 until the first frame; draw(canvas) reads it.
     */
    private var progress = 0f
    private val animator = ValueAnimator()

    init {
        // ValueAnimator needs a thread with a Looper and delivers its updates on the thread that
        // started it, so starting on Main keeps updates on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            startAnimator()
        }
    }

    private fun startAnimator() {
        if (animator.isRunning) animator.cancel()
        animator.setFloatValues(1f, 0f)

        animator.removeAllUpdateListeners()
        animator.addUpdateListener { onAnimationUpdate(it) }

        animator.duration = duration
        animator.setInterpolator(DecelerateInterpolator())
        animator.start()
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        progress = animation.animatedValue as Float
        // The last frame reports exactly the end value 0f, so complete runs once, before that
        // frame's draw.
        if (progress == 0f) {
            cancelAnimator()
            complete(this)
        }
        draw.invoke()
    }

    private fun cancelAnimator() {
        CoroutineScope(Dispatchers.Main).launch {
            if (animator.isRunning) animator.cancel()
        }
    }

    /**
     * Stops the fade without calling complete.
     */
    fun cancel() = cancelAnimator()

    fun draw(canvas: Canvas) {
        // With progress 0.2, alpha is 51 and offset is -0.3, so the baseline sits 0.3 text sizes
        // above y.
        paint.alpha = (255 * progress).toInt()
        // Text rises by up to half its size during the second half of the fade
        val offset = min(0f, progress - 0.5f)
        canvas.drawText(text, x, y + paint.textSize * offset, paint)
    }

    companion object {
    }
}

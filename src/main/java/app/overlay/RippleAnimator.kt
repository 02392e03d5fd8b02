/*
 * Draws a filled arc in rect whose extent follows progress out of duration, with an optional alpha
 * pulse on top. reset sets duration and color and zeroes progress and pulse. start then animates
 * progress forward by amount and calls completed when progress reaches duration. startPulseLoop
 * makes the arc throb until stop or reset. All animator work is posted to the main dispatcher, and
 * the host calls draw from the draw callbacks it passes in.
 */
package app.overlay

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import app.bitmap.CanvasShapes
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RippleAnimator(private val rect: RectF) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * Total units of progress; progress uses the same units and is clamped to this value by each
     * sweep.
     */
    private var duration: Long = 0
    private var progress = 0f
    private var pulseProgress = 0f

    private val sweepAnimator = ValueAnimator()
    private val pulseAnimator = ValueAnimator()

    fun start(amount: Long, draw: () -> Unit, completed: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            startSweep(amount) {
                draw()
                // True only once the sweep has landed on duration, so a sweep that stops short of
                // the end never calls completed.
                if (progress.toLong() == duration) {
                    completed()
                }
            }
        }
    }

    fun startPulseLoop(draw: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            startPulse {
                draw()
            }
        }
    }

    fun stop() {
        CoroutineScope(Dispatchers.Main).launch {
            if (sweepAnimator.isRunning) {
                sweepAnimator.cancel()
            }

            if (pulseAnimator.isRunning) {
                pulseAnimator.cancel()
            }
        }
    }

    fun reset(duration: Long, color: Int) {
        this.duration = duration
        this.progress = 0f
        this.paint.color = color

        this.pulseProgress = 0f

        CoroutineScope(Dispatchers.Main).launch {
            if (pulseAnimator.isRunning) {
                pulseAnimator.cancel()
            }
        }
    }

    fun draw(canvas: Canvas) {
        if (progress > 0f) {
            // Passed on as the filled fraction; for example, progress 300 of duration 1000 gives
            // 0.3.
            val angle = (progress / duration)

            // Fade the arc while the pulse animation is running
            if (pulseProgress > 0f) {
                // A pulse value from 0 to 1 maps the alpha from 255 down to 100.
                paint.alpha = 255 - (155 * pulseProgress).toInt()
            }

            CanvasShapes.shared.drawArcStartingAtTop(canvas, rect, angle, paint)
        }
    }

    fun setColor(color: Int = 0xFF87CEFA.toInt()) {
        paint.color = color
    }

    private fun startSweep(amount: Long, callback: () -> Unit) {
        if (sweepAnimator.isRunning) {
            sweepAnimator.cancel()
        }

        val progressFst: Float = progress
        // Each sweep continues from the current progress and is clamped to duration. For example,
        // with duration 1000, progress 900 and amount 300, it animates from 900 to 1000.
        val progressSnd: Float = min(duration.toFloat(), progress + amount)
        sweepAnimator.setFloatValues(progressFst, progressSnd)
        sweepAnimator.removeAllUpdateListeners()
        sweepAnimator.addUpdateListener { onSweepUpdate(it, callback) }
        // The sweep lasts one tenth, in ms, of the range it actually covers. The example above
        // runs 10 ms, and a sweep from 0 by 300 runs 30 ms.
        sweepAnimator.setDuration(min(amount, duration - progress.toLong()) / 10)
        sweepAnimator.interpolator = LinearInterpolator()
        sweepAnimator.start()
    }

    private fun onSweepUpdate(valueAnimator: ValueAnimator, callback: () -> Unit) {
        val angle = valueAnimator.animatedValue as Float
        progress = angle
        callback()
    }

    private fun startPulse(callback: () -> Unit) {
        if (pulseAnimator.isRunning) {
            pulseAnimator.cancel()
        }

        pulseAnimator.setFloatValues(0f, 1f)
        pulseAnimator.removeAllUpdateListeners()
        pulseAnimator.addUpdateListener { onPulseUpdate(it, callback) }
        pulseAnimator.setDuration(700L)
        pulseAnimator.interpolator = LinearInterpolator()
        pulseAnimator.repeatCount = -1
        // Infinite and reversing, so pulseProgress rises from 0 to 1 over 700 ms and falls back,
        // giving a 1400 ms cycle.
        pulseAnimator.repeatMode = ValueAnimator.REVERSE
        pulseAnimator.start()
    }

    private fun onPulseUpdate(valueAnimator: ValueAnimator, callback: () -> Unit) {
        pulseProgress = valueAnimator.animatedValue as Float
        callback()
    }
}

package app.overlay

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * A gauge inside a button that fills from the bottom with charged time. start sets how many
 * milliseconds fill it; each charge adds some, rising over a short animation; once full, the
 * onFinished callback runs.
 */
class TimerGauge(private val rect: RectF) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private var capacity = 0L
    private var filled = 0L
    private var shown = 0f
    private var finished: (() -> Unit)? = null
    private var job: Job? = null

    fun start(durationMs: Long, color: Int) {
        job?.cancel()
        capacity = durationMs
        filled = 0L
        shown = 0f
        paint.color = color
        paint.alpha = 160
    }

    fun onFinished(callback: () -> Unit) {
        finished = callback
    }

    /** Adds the given milliseconds; the fill rises in ten steps of 30 ms. */
    fun charge(milliseconds: Long, onFrame: () -> Unit, onEnd: () -> Unit) {
        if (capacity <= 0L || filled >= capacity) {
            return
        }
        job?.cancel()
        val from = shown
        filled = min(capacity, filled + milliseconds)
        val to = filled.toFloat() / capacity
        job = CoroutineScope(Dispatchers.Default).launch {
            for (step in 1..10) {
                delay(30L)
                shown = from + (to - from) * step / 10
                onFrame()
            }
            onEnd()
            if (filled >= capacity) {
                finished?.invoke()
            }
        }
    }

    fun reset() {
        job?.cancel()
        filled = 0L
        shown = 0f
    }

    fun draw(canvas: Canvas) {
        if (shown > 0f) {
            canvas.drawRect(rect.left, rect.bottom - rect.height() * shown, rect.right, rect.bottom, paint)
        }
    }

    fun release() {
        job?.cancel()
        finished = null
    }
}

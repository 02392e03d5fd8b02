/*
 * Fades a bitmap from opaque to invisible over durationMs, shifting it against dx and dy during
 * the second half of the fade. Each frame is reported through drawCallback and the end through
 * completeCallback with this instance. The fade starts from init on the main dispatcher, so
 * constructing the object alone begins it, and the owner calls draw on each redraw.
 */
package app.overlay

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.BaseInterpolator
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageFadeAnimator(
    private val image: Bitmap,
    private val x: Float,
    private val y: Float,
    private val dx: Float,
    private val dy: Float,
    private val durationMs: Long,
    private val interpolator: BaseInterpolator,
    private val drawCallback: () -> Unit,
    private val completeCallback: (ImageFadeAnimator) -> Unit
) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
    }

    private var alpha = 0f

    private val animator: ValueAnimator = ValueAnimator()

    init {
        CoroutineScope(Dispatchers.Main).launch {
            paint.alpha = 255

            startFadeAnimator()
        }
    }

    private fun startFadeAnimator() {
        if (animator.isRunning) {
            animator.cancel()
        }

        animator.setFloatValues(1f, 0f)
        animator.removeAllUpdateListeners()
        animator.addUpdateListener(::onFadeUpdate)
        animator.duration = durationMs
        animator.interpolator = interpolator
        animator.start()
    }

    private fun onFadeUpdate(valueAnimator: ValueAnimator) {
        alpha = valueAnimator.animatedValue as Float

        // The animator's final frame delivers exactly the end value 0, so this fires once at the
        // end; passing this lets the owner drop the finished instance.
        if (alpha == 0f) {
            stopAnimator()
            completeCallback(this)
        }

        drawCallback()
    }

    private fun stopAnimator() {
        CoroutineScope(Dispatchers.Main).launch {
            if (animator.isRunning) {
                animator.cancel()
            }
        }
    }

    fun stop() {
        stopAnimator()
    }

    fun draw(canvas: Canvas) {
        paint.alpha = (255 * alpha).toInt()
        // Offset only applies once the alpha drops below one half
        val delta = min(0f, alpha - 0.5f)
        // For example, alpha 0.2 gives delta -0.3, so the image is drawn at x minus 0.3 times dx.
        // At alpha 0 it has moved back by half of dx and dy.
        canvas.drawBitmap(image, x + dx * delta, y + dy * delta, paint)
    }

    companion object
}

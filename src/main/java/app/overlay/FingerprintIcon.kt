/*
 * Loops a touch-and-drag hint over the screen. First it shows a lifted finger at the start point,
 * then a pressed finger with a filled circle, then the pressed finger sliding toward the end point
 * inside a stretching rounded band. start stores the points and their deltas, sets visible and
 * launches a looping animator. Each animator frame writes progress and calls drawCallback so the
 * host can redraw, which reaches onDraw. Both bitmaps are lateinit, so loadBitmaps must run before
 * onDraw or recycleBitmaps. stop and cancel hide the hint and cancel the loop.
 */
package app.overlay

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import app.base.BaseOverlay
import app.bitmap.BitmapUtils
import com.calvania.realbilliards.battle.R
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FingerprintIcon(val drawCallback: () -> Unit) : BaseOverlay() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = 0x30FFFFFF
        style = Paint.Style.FILL
    }
    private var visible = false

    private var startX = 0f
    private var startY = 0f

    private var endX = 0f
    private var endY = 0f

    private var deltaX = 0f
    private var deltaY = 0f

    private lateinit var imageFingerUp: Bitmap
    private lateinit var imageFingerDown: Bitmap

    /**
     * Animator value in the range 0 to 2, which onDraw maps to the three phases.
     */
    private var progress = 0f

    private val pulseAnimator: ValueAnimator = ValueAnimator()
    private fun startPulseAnimation() {
        // The animator is set up on the main dispatcher so it starts on the main thread whatever
        // thread calls start. A running loop is cancelled first so a new start begins again from
        // zero.
        CoroutineScope(Dispatchers.Main).launch {
            if (pulseAnimator.isRunning) {
                pulseAnimator.cancel()
            }

            pulseAnimator.setFloatValues(0f, 2f)
            // Clearing listeners keeps repeated starts from stacking duplicate onPulseUpdate calls
            // on each frame.
            pulseAnimator.removeAllUpdateListeners()
            pulseAnimator.addUpdateListener(::onPulseUpdate)
            pulseAnimator.duration = 1600L
            pulseAnimator.interpolator = LinearInterpolator()
            // Repeats without end, so every 1600 ms cycle replays the whole hint until stop or
            // cancel.
            pulseAnimator.repeatCount = -1
            pulseAnimator.start()
        }
    }

    private fun onPulseUpdate(valueAnimator: ValueAnimator) {
        progress = valueAnimator.animatedValue as Float
        drawCallback()
    }

    private fun cancelPulseAnimation() {
        CoroutineScope(Dispatchers.Main).launch {
            if (pulseAnimator.isRunning) {
                pulseAnimator.cancel()
            }
        }
    }

    override fun cancel() {
        stop()
    }

    fun stop() {
        cancelPulseAnimation()
        // Hidden at once, while the cancel itself runs later on the main dispatcher; onDraw draws
        // nothing from here on even if a frame still arrives.
        visible = false
    }

    override fun loadBitmaps(context: Context) {
        imageFingerUp = BitmapFactory.decodeResource(context.resources, R.drawable.screen_fingerprint, BitmapUtils.argbOptions)
        imageFingerDown = BitmapFactory.decodeResource(context.resources, R.drawable.screen_fingerprint_down, BitmapUtils.argbOptions)
    }

    override fun recycleBitmaps() {
        if (!imageFingerUp.isRecycled) {
            imageFingerUp.recycle()
        }

        if (!imageFingerDown.isRecycled) {
            imageFingerDown.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!visible) {
            return
        }

        // Phases: finger lifted, finger pressed, then dragging toward the end point
        when {
            progress < 0.3f -> {
                // Offsetting by 16 and 27 puts that point of the bitmap on the start coordinates;
                // every phase uses the same offset.
                canvas.drawBitmap(imageFingerUp, startX - 16, startY - 27, null)
            }
            progress < 0.7f -> {
                canvas.drawCircle(startX, startY, 50f, paint)
                canvas.drawBitmap(imageFingerDown, startX - 16, startY - 27, null)
            }
            else -> {
                // The drag fraction grows from 0 at progress 0.7 to 1 at progress 1.7, then holds
                // at 1 until the cycle ends at 2. For example, progress 1.2 gives 0.5, with the
                // finger halfway to the end point.
                val delta = min(1f, progress - 0.7f)
                val fingerX = startX + deltaX * delta
                val fingerY = startY + deltaY * delta
                // The rect spans the start point and the current finger point, padded by 50 on
                // each side, and uses a 50 corner radius. This turns the earlier circle into a
                // capsule that stretches with the finger.
                canvas.drawRoundRect(RectF(min(startX, fingerX) - 50, min(startY, fingerY) - 50, max(startX, fingerX) + 50, max(startY, fingerY) + 50), 50f, 50f, paint)
                canvas.drawBitmap(imageFingerDown, startX - 16 + deltaX * delta, startY - 27 + deltaY * delta, null)
            }
        }
    }

    fun start(startX: Float, startY: Float, endX: Float, endY: Float) {
        this.startX = startX
        this.startY = startY

        this.endX = endX
        this.endY = endY

        deltaX = endX - startX
        deltaY = endY - startY

        visible = true
        startPulseAnimation()
    }

    companion object
}

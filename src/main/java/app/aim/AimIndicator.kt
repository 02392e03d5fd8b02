/*
 * Holds the geometry of the cue stick's aiming guide and draws it as a rotated bitmap that can
 * fade out. The angle, progress and setOrigin setters all call updatePosition, so the tip and
 * ghost points always match the latest state. A tip point is offset sideways from the origin, and
 * the ghost point sits a radius further along the aim direction. Progress pushes the ghost point
 * forward or backward, and fadeOut drives alpha from 1 to 0 over 700 ms, which draw reads when
 * useAlpha is true.
 */
package app.aim

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import app.bitmap.BitmapUtils
import app.animation.Curve
import app.animation.Easing
import app.math.AngleMath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * This class is responsible for drawing the aim of the cue stick
 * */
class AimIndicator(
    private var originX: Float,
    private var originY: Float,
    angle: Float = (PI / 2).toFloat(),
    length: Float = GameState.INSTANCE.powerScale * 0.25f,
    private val radius: Float = GameState.INSTANCE.powerScale * 0.7f,
    private val spread: Float = 700f,
    private val gap: Float = spread / 5
) {

    /**
     * While null, draw returns without drawing anything.
     */
    var bitmap: Bitmap? = null

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    /**
     * Setting the angle recomputes positions with the current progress, so both rotate and direct
     * assignment move the guide.
     */
    var angle: Float = angle // angle in radians
        set(value) {
            field = value
            updatePosition(progress)
        }

    var progress = 0f
        set(value) {
            // Anything at or below 0.01, including negative values, marks the guide inactive.
            active = value > 0.01f
            field = value
            updatePosition(value)
        }

    var offset = 0f

    /** The direction of the finger from the cue ball at the last drag step, for aiming by drag. */
    var touchAngle = 0f

    private var length: Float = length

    /**
     * Stays 0 until setOrigin runs, so until then the tip sits exactly on the origin.
     */
    private var scale = 0f

    // Position
    private var dirX = 0f
    private var dirY = 0f
    private var tipX = 0f
    private var tipY = 0f

    private var ghostX = 0f
    private var ghostY = 0f
    private var endX = 0f
    private var endY = 0f
    private var active = false
    private var frameCount = 0

    // Animation
    private var alpha = 1f

    private val animator = ValueAnimator()

    var ratio = 0.5f
        set(value) {
            field = value
            frameCount = 0
        }

    /**
     * With progress 0 and scale 0, the ghost point starts one radius from the origin along the
     * direction.
     */
    init {
        updatePosition(progress)
    }

    private fun updatePosition(progressValue: Float) {
        // The direction points opposite the angle: at the default angle of π/2, (dirX, dirY) is
        // about (0, -1).
        this.dirX = -cos(this.angle)
        this.dirY = -sin(this.angle)
        // The tip is offset along (dirY, -dirX), which is perpendicular to the direction, by
        // length × 0.4 × scale; with direction (0, -1) and scale 1 the tip sits 0.4 × length left
        // of the origin.
        this.tipX = this.originX + this.dirY * this.length * 1.2f * this.scale / 3f
        this.tipY = this.originY - (this.dirX * this.length) * 1.2f * this.scale / 3f

        // Eased push along the aim direction; negative progress pushes backwards
        val lateralOffset = if (progressValue < 0) {
            -Easing.ease(
                Curve.QUAD_OUT,
                -progressValue
            )
        } else {
            // Negative progress is eased by its magnitude and then negated, so backward and
            // forward pushes follow the same curve; the push distance is gap times this value, and
            // gap defaults to 140.
            Easing.ease(Curve.QUAD_OUT, progressValue)
        }
        val lateralX = this.gap * lateralOffset * this.dirX
        val lateralY = lateralOffset * this.gap * this.dirY
        // The ghost point sits radius beyond the tip, and the end point sits a further spread
        // beyond that.
        this.ghostX = this.tipX + this.dirX * this.radius + lateralX
        this.ghostY = this.tipY + this.radius * this.dirY + lateralY
        this.endX = this.tipX + (this.radius + this.spread) * this.dirX + lateralX
        this.endY = this.tipY + (this.radius + this.spread) * this.dirY + lateralY
    }

    /**
     * AngleMath normalizes the summed angle before the setter recomputes positions.
     */
    fun rotate(delta: Float) {
        angle = AngleMath.normalize(angle + delta)
    }

    /**
     * The animation is set up inside a Main-dispatcher coroutine, and the position update at the
     * end of this method doesn't wait for it.
     */
    fun fadeOut(action: () -> Unit, completed: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            if (animator.isRunning) {
                animator.cancel()
            }
            animator.setFloatValues(1f, 0f)
            // Clearing old listeners keeps repeated fades from stacking callbacks.
            animator.removeAllUpdateListeners()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                this@AimIndicator.alpha = value

                // On the final frame, alpha is restored to 1 and completed runs before action.
                if (value == 0f) {
                    this@AimIndicator.alpha = 1f
                    // reset alpha
                    completed()
                    animator.cancel()
                }
                action()
            }
            animator.duration = 700
            animator.interpolator = LinearInterpolator()
            animator.start()
        }
        // This pulls the ghost point backward without changing progress. With ratio 0.5 and
        // progress 0.6 it passes -0.3, and with progress 0 it passes -0.1.
        updatePosition(-max(0.1f, ratio * progress))
    }

    fun cancelAnimation() {
        CoroutineScope(Dispatchers.Main).launch {
            if (animator.isRunning) {
                animator.cancel()
            }
        }
    }

    /**
     * Going through the progress setter clears active and recomputes positions, and the paint is
     * reset to full opacity.
     */
    fun reset() {
        this.progress = 0f
        this.frameCount = 0
        this.paint.alpha = (1f * 255).toInt()
    }

    /** Draws the guide bitmap rotated along the aim angle; with [useAlpha] only while fading */
    fun draw(canvas: Canvas, useAlpha: Boolean) {
        val matrix: Matrix
        val bmp = this.bitmap ?: return

        if (useAlpha) {
            // With useAlpha set, the bitmap is drawn only while a fade holds alpha below 1.
            if (!(this.alpha < 1)) {
                return
            }
            this.paint.alpha = (255 * this.alpha).toInt()
        }

        val rotation = AngleMath.toDegrees(this.angle)
        // The translation places the bitmap's right-edge midpoint (width, height/2) on the ghost
        // point.
        matrix = BitmapUtils.createTransformMatrix(
            rotation,
            bmp.width.toFloat(),
            bmp.height.toFloat() / 2,
            ghostX - bmp.width,
            ghostY - bmp.height.toFloat() / 2
        )
        canvas.drawBitmap(bmp, matrix, this.paint)
    }

    /**
     * Set the origin of the indicator
     *
     * @param x The x coordinate of the origin
     * @param y The y coordinate of the origin
     * @param scale The scale of the indicator
     * */
    fun setOrigin(x: Float, y: Float, scale: Float) {
        // The scale must be stored before updatePosition runs, because updatePosition reads it.
        this.scale = scale
        this.originX = x
        this.originY = y
        updatePosition(progress)
    }
}

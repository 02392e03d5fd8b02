package ui.button

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.bitmap.CanvasShapes
import app.scene.GameScene
import app.scene.ScreenBounds

/**
 * A modal screen drawn over the current scene, within its own bounds. GameScene keeps the open
 * modals on a stack: showModal calls onOpen and pushes; closing calls onRelease and onReset. Only
 * the top modal gets touches and back presses, and every open modal is drawn, bottom first.
 */
abstract class BaseScreen @JvmOverloads constructor(
    layer: GameScene,
    backdrop: RectF,
    /** Whether back closes this modal. */
    var cancelable: Boolean = true,
) : RectF(backdrop) {

    val root = layer

    /** Sets cancelable; its JVM name is makeCancelable, as the property's own setter is setCancelable. */
    @JvmName("makeCancelable") fun setCancelable(value: Boolean) { cancelable = value }
    val scene: GameScene
        get() = root

    val context: Context
        get() = root.context

    /** When false the base draws nothing (no dimming, no panel); the subclass still draws. */
    var isVisible = true

    /** Whether the screen behind the modal is darkened. */
    var dimmed = true

    var cornerRadius = 7f

    /** Drawn in place of the panel when set. */
    var background: Bitmap? = null

    /** Fills the panel and the inner boxes that subclasses draw. */
    val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFF2E3440.toInt()
    }

    var backgroundColor: Int
        get() = backgroundPaint.color
        set(value) {
            backgroundPaint.color = value
        }

    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }

    /** Decodes resId as the background; fitBounds scales it to this modal's size. */
    fun setBackgroundImage(resId: Int, fitBounds: Boolean) {
        val bitmap = BitmapFactory.decodeResource(context.resources, resId)
        background = if (fitBounds) Bitmap.createScaledBitmap(bitmap, width().toInt(), height().toInt(), true) else bitmap
    }

    /** Loads bitmaps; runs before the modal is pushed. */
    open fun onOpen() {}

    /** Frees bitmaps; runs when the modal is closed or the scene changes. */
    open fun onRelease() {}

    /** Cancels button animations, timers and listeners; runs after onRelease. */
    open fun onReset() {}

    /** The top modal takes every touch, so the base consumes it. */
    open fun onTouchEvent(event: MotionEvent): Boolean = true

    open fun onDraw(canvas: Canvas) {
        if (!isVisible) return
        if (dimmed) {
            canvas.drawRect(ScreenBounds.SCREEN_BOUNDS, dimPaint)
        }
        val image = background
        if (image != null) {
            canvas.drawBitmap(image, null, this, null)
        } else {
            CanvasShapes.shared.drawRoundedRect(canvas, this, cornerRadius, backgroundPaint)
        }
    }

    /** Back closes a cancelable modal; either way the modal consumes it. */
    open fun handlesBack(): Boolean {
        if (cancelable) root.dismissTopModal()
        return true
    }

    /** Asks for a frame. */
    fun invalidate() {
        root.refresh()
    }

    fun redraw() = invalidate()

    fun requestRedraw() = invalidate()
}

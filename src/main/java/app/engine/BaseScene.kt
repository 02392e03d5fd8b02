package app.engine

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent

/**
 * A full-screen scene held by GameScene (and GameScene itself). GameScene creates a scene and
 * calls onShow, onEnter and onResume in that order; onResume runs again whenever the last modal
 * closes. Leaving a scene calls onRecycle and then destroy.
 */
abstract class BaseScene(val context: Context, bounds: RectF) : RectF(bounds) {

    // Set by refresh, taken by the render thread through isAnimating.
    @Volatile
    private var frameRequested = false

    // True while GameScene switches scenes or modals; touches are swallowed meanwhile.
    @Volatile
    private var inTransition = false

    /** Loads bitmaps and views. */
    abstract fun onShow()

    /** Enters the scene (once after onShow, or again to re-enter in place). */
    abstract fun onEnter()

    /** Runs after creation and whenever the last modal has been closed. */
    abstract fun onResume()

    /** Recycles bitmaps before destroy. */
    abstract fun onRecycle()

    abstract fun destroy()

    abstract fun onDraw(canvas: Canvas)

    abstract fun onTouchEvent(event: MotionEvent): Boolean

    /** Returns true when the scene consumed the back press. */
    abstract fun onBackPressed(): Boolean

    open fun onPause() {}

    /** Asks for a frame; the render thread draws it on its next pass. */
    fun invalidate() = refresh()

    @Synchronized
    open fun refresh() {
        frameRequested = true
    }

    /** Whether a frame is wanted; the request is taken (cleared) by this call. */
    @Synchronized
    open fun isAnimating(): Boolean {
        val requested = frameRequested
        frameRequested = false
        return requested
    }

    fun beginTransition() {
        inTransition = true
    }

    fun endTransition() {
        inTransition = false
    }

    fun isInTransition(): Boolean = inTransition
}

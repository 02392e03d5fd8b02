/*
 * Scrolls a row or column of ButtonList items inside its own rectangle. Items are stacked end to
 * end along the orientation axis with spacing between them, and scrolling moves every item rather
 * than a shared offset. A touch that starts inside the rectangle is passed to the items until it
 * moves more than 12 px along the axis. It then becomes a drag that scrolls the items, kept within
 * the rectangle's bounds, and records a velocity. On release, a coroutine fling keeps scrolling
 * with friction. draw clips to the rectangle, renders the items that overlap it, and adds a shadow
 * strip while a drag pushes against an end.
 */
package app.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import app.bitmap.BitmapUtils
import app.layout.Orientation
import app.animation.Vector2
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScrollContainer(
    left: Float, top: Float, right: Float, bottom: Float,
    private val orientation: Orientation
) : RectF(left, top, right, bottom) {
    /**
     * Set by a DOWN inside the rectangle; MOVE and UP are handled only while it is true.
     */
    private var pressed = false
    /**
     * While true, MOVE scrolls the content instead of reaching the items.
     */
    private var dragging = false
    private var spacing = 0f
    /**
     * Millisecond time of the previous drag step; dragTo divides the finger delta by the time
     * since it to get a velocity.
     */
    private var lastMoveTime = 0L
    private var flingJob: Job? = null
    private var bitmap: Bitmap? = null
    /**
     * Cleared by release; after that, onTouchEvent returns false and draw does nothing.
     */
    private var enabled = true
    /**
     * Velocity in pixels per millisecond, taken from the drag; each fling step scrolls by it.
     */
    private var flingTracker = Vector2(0f, 0f)
    private var lastTouch = PointF()
    /**
     * Names the end a drag is pushing against; draw turns it into a shadow on the opposite side of
     * the rectangle.
     */
    private var edge = Side.None
    /**
     * addItem sets each item's bounds; an item added to this list directly keeps whatever bounds
     * it had.
     */
    val items = LinkedList<ButtonList>()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xff374048.toInt()
        style = Paint.Style.FILL
    }
    /**
     * Each shadow paint casts a 25 px shadow toward the inside of the rectangle from the 2 px
     * strip it draws.
     */
    private var leftShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x99000000.toInt()
        setShadowLayer(25f, -25f, 0f, 0xff000000.toInt())
    }
    private var topShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x99000000.toInt()
        setShadowLayer(25f, 0f, -25f, 0xff000000.toInt())
    }
    private var rightShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x99000000.toInt()
        setShadowLayer(25f, 25f, 0f, 0xff000000.toInt())
    }
    private var bottomShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x99000000.toInt()
        setShadowLayer(25f, 0f, 25f, 0xff000000.toInt())
    }

    // Moves the event out of every item so pending presses are released
    private fun dispatchToItems(event: MotionEvent) {
        event.setLocation(-1f, -1f)
        // The callbacks are no-ops, so anything the items report for this event is dropped.
        for (item in items) item.onTouch(event, {}, {}, {}, {})
    }

    /**
     * Restacks from the first item's current start, so the scroll position is kept; with start 10,
     * spacing 5 and heights 40, items span 10..50 and 55..95.
     */
    private fun relayout() {
        when (orientation) {
            Orientation.VERTICAL -> {
                var y = contentTop()
                for (item in items) {
                    val h = item.height()
                    item.set(left, y, right, y + h)
                    y += h + spacing
                }
            }

            Orientation.HORIZONTAL -> {
                var x = contentLeft()
                for (item in items) {
                    val w = item.width()
                    item.set(x, top, x + w, bottom)
                    x += w + spacing
                }
            }

            else -> {}
        }
    }

    private fun checkDragStart(event: MotionEvent) {
        when (orientation) {
            Orientation.VERTICAL -> {
                // lastTouch does not change until dragging begins, so the 12 px threshold is
                // measured from the DOWN point.
                if (abs(lastTouch.y - event.y) > 12f) {
                    dragging = true
                    // This moves the same event to (-1, -1), so the item loop in onTouchEvent then
                    // receives the moved position.
                    dispatchToItems(event)
                }
            }

            Orientation.HORIZONTAL -> {
                if (abs(lastTouch.x - event.x) > 12f) {
                    dragging = true
                    dispatchToItems(event)
                }
            }

            else -> {}
        }
    }

    /**
     * With no items this falls back to the rectangle's own start, so empty content counts as zero
     * length.
     */
    private fun contentRight(): Float = if (items.size > 0) items.last().right else left

    private fun contentBottom(): Float = if (items.size > 0) items.last().bottom else top

    private fun startFling(draw: () -> Unit) {
        if (flingTracker.length > 0f) {
            flingJob?.cancel()
            // The fling loop runs on Dispatchers.Main, so scrollItems and draw run on the same
            // thread as touch handling.
            flingJob = CoroutineScope(Dispatchers.Main).launch {
                while (flingTracker.length > 0f) {
                    // Stop the fling once the content reaches an edge
                    when (orientation) {
                        Orientation.VERTICAL -> {
                            // An upward step that would lift the content's bottom to or above the
                            // rectangle's bottom aligns the two instead, when the content still
                            // extends past it, and then stops the fling.
                            if (flingTracker.y < 0f && contentBottom() + flingTracker.y <= bottom) {
                                if (bottom - contentBottom() < 0f) {
                                    scrollItems(0f, bottom - contentBottom())
                                    draw()
                                }
                                flingTracker.setZero()
                            } else if (flingTracker.y > 0f && contentTop() + flingTracker.y >= top) {
                                if (contentTop() - top > 0f) {
                                    scrollItems(
                                        0f,
                                        -(contentTop() - top)
                                    )
                                    draw()
                                }
                                flingTracker.setZero()
                            }
                        }

                        Orientation.HORIZONTAL -> {
                            if (flingTracker.x < 0f && contentRight() + flingTracker.x <= right) {
                                if (right - contentRight() < 0f) {
                                    scrollItems(
                                        right - contentRight(),
                                        0f
                                    )
                                    draw()
                                }
                                flingTracker.setZero()
                            } else if (flingTracker.x > 0f && contentLeft() + flingTracker.x >= left) {
                                if (contentLeft() - left > 0f) {
                                    scrollItems(
                                        -(contentLeft() - left),
                                        0f
                                    )
                                    draw()
                                }
                                flingTracker.setZero()
                            }
                        }

                        else -> {}
                    }
                    // After an edge stop this step moves by zero, and the next friction pass ends
                    // the loop.
                    scrollItems(flingTracker.x, flingTracker.y)
                    draw()

                    // Apply friction to the current speed
                    val vel = flingTracker.length
                    // Speed is capped at 10 and drops by 0.007 per step while scaling keeps the
                    // direction, so a speed of 2 needs about 286 steps to stop.
                    val newVel = min(10f, vel - 0.007f)
                    if (newVel > 0f) flingTracker.scale(newVel / vel)
                    else flingTracker.setZero()
                    delay(1L)
                }
            }
        }
    }

    /**
     * Scrolling moves every item's bounds, so the content position is held by the items
     * themselves.
     */
    private fun scrollItems(x: Float, y: Float) {
        for (item in items) item.moveBy(x, y)
    }

    /**
     * Blocked moves record no velocity, because flingTracker is zeroed whenever the content would
     * cross an end.
     */
    private fun dragTo(event: MotionEvent) {
        val time = System.currentTimeMillis()
        val elapsed = time - lastMoveTime
        when (orientation) {
            Orientation.VERTICAL -> {
                val diff = event.y - lastTouch.y
                lastTouch.y = event.y
                // If the content's bottom is still below the rectangle's bottom, it is aligned to
                // it; otherwise it already sits at or inside it, and only the edge is marked.
                if (diff < 0f && contentBottom() + diff <= bottom) {
                    if (bottom - contentBottom() < 0f) scrollItems(
                        0f,
                        bottom - contentBottom()
                    )
                    else edge = Side.Top
                    flingTracker.setZero()
                } else if (diff > 0f && contentTop() + diff >= top) {
                    if (contentTop() - top > 0f) scrollItems(0f, -(contentTop() - top))
                    else edge = Side.Bottom
                    flingTracker.setZero()
                } else {
                    edge = Side.None
                    // Velocity is updated only when more than 7 ms have passed, so 30 px over 10
                    // ms gives 3; faster steps keep the previous value.
                    if (elapsed > 7L) flingTracker.y = diff / elapsed
                    scrollItems(0f, diff)
                }
            }

            Orientation.HORIZONTAL -> {
                val diff = event.x - lastTouch.x
                lastTouch.x = event.x
                if (diff < 0f && contentRight() + diff <= right) {
                    if (right - contentRight() < 0f) scrollItems(
                        right - contentRight(),
                        0f
                    )
                    else edge = Side.Left
                    flingTracker.setZero()
                } else if (diff > 0f && contentLeft() + diff >= left) {
                    if (contentLeft() - left > 0f) scrollItems(-(contentLeft() - left), 0f)
                    else edge = Side.Right
                    flingTracker.setZero()
                } else {
                    edge = Side.None
                    if (elapsed > 7L) flingTracker.x = diff / elapsed
                    scrollItems(diff, 0f)
                }
            }

            else -> {}
        }
        // Updated even on blocked steps, so the next velocity uses only the time since this step.
        lastMoveTime = time
    }

    private fun contentLeft(): Float = if (items.size > 0) items.first().left else left

    private fun contentTop(): Float = if (items.size > 0) items.first().top else top

    fun addItem(item: ButtonList) {
        when (orientation) {
            Orientation.VERTICAL -> {
                // A new item starts after the last one plus spacing, or at the rectangle's top
                // when the list is empty, and keeps its own height.
                val top = if (items.size > 0) items.last().bottom + spacing else top
                item.set(left, top, right, top + item.height())
                items.add(item)
            }

            Orientation.HORIZONTAL -> {
                val left = if (items.size > 0) items.last().right + spacing else left
                item.set(left, top, left + item.width(), bottom)
                items.add(item)
            }

            else -> {}
        }
    }

    /**
     * Buttons are released before the items are dropped.
     */
    fun clearItems() {
        for (item in items) item.releaseButtons()
        items.clear()
    }

    fun release() {
        enabled = false
        flingJob?.cancel()
        edge = Side.None
        clearItems()
        if (bitmap?.isRecycled == false) bitmap?.recycle()
    }

    /**
     * Returns true when the event was handled, so callers can stop passing it on. The first item
     * whose onTouch returns true ends handling of that event, and the container's own draw call is
     * then skipped.
     */
    fun onTouchEvent(
        event: MotionEvent,
        draw: () -> Unit,
        down: (ButtonList) -> Unit,
        move: () -> Unit,
        up: (ButtonList) -> Unit
    ): Boolean {
        if (!enabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A DOWN outside the rectangle returns false and sets no state.
                if (contains(event.x, event.y)) {
                    pressed = true
                    lastTouch.set(event.x, event.y)
                    lastMoveTime = System.currentTimeMillis()
                    // A new touch stops any running fling.
                    flingJob?.cancel()
                    flingTracker.setZero()
                    for (item in items) if (item.onTouch(
                            event,
                            draw,
                            down,
                            move,
                            up
                        )
                    ) return true
                    draw()
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (pressed) {
                    if (contains(event.x, event.y)) {
                        if (dragging) dragTo(event)
                        else {
                            checkDragStart(event)
                            for (item in items) if (item.onTouch(
                                    event,
                                    draw,
                                    down,
                                    move,
                                    up
                                )
                            ) return true
                        }
                    } else {
                        // Leaving the rectangle ends the gesture without a fling, and the later UP
                        // returns false because pressed is cleared.
                        pressed = false
                        dragging = false
                    }
                    draw()
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                if (pressed) {
                    pressed = false
                    dragging = false
                    edge = Side.None
                    if (contains(event.x, event.y)) {
                        // The fling starts before the items see the UP, and only when the finger
                        // lifts inside the rectangle.
                        startFling(draw)
                        for (item in items) if (item.onTouch(
                                event,
                                draw,
                                down,
                                move,
                                up
                            )
                        ) return true
                    }
                    draw()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Items are drawn inside a clip, but the shadow strip is drawn after restore so it can reach
     * past the rectangle.
     */
    fun draw(canvas: Canvas) {
        if (!enabled) return
        canvas.drawRect(this, backgroundPaint)
        canvas.save()
        canvas.clipRect(this)
        for (item in items) when (orientation) {
            // Only items that overlap the rectangle along the scroll axis are rendered.
            Orientation.VERTICAL -> if (item.top <= bottom && item.bottom >= top) item.render(canvas, bitmap)
            Orientation.HORIZONTAL -> if (item.left <= right && item.right >= left) item.render(canvas, bitmap)
            else -> {}
        }
        canvas.restore()
        if (edge != Side.None) when (edge) {
            // A leftward drag blocked at the content's end sets Left, which draws the strip along
            // the right edge.
            Side.Left -> canvas.drawRect(right - 1, top, right + 1, bottom, leftShadowPaint)
            Side.Top -> canvas.drawRect(left, bottom - 1, right, bottom + 1, topShadowPaint)
            Side.Right -> canvas.drawRect(left - 1, top, left + 1, bottom, rightShadowPaint)
            Side.Bottom -> canvas.drawRect(left, top - 1, right, top + 1, bottomShadowPaint)
            else -> {}
        }
    }

    fun setBitmapResource(context: Context, resId: Int) {
        bitmap?.recycle()
        // Any previous bitmap is recycled first, and items are then resized to the new bitmap's
        // size along the axis.
        bitmap = BitmapFactory.decodeResource(context.resources, resId, BitmapUtils.argbOptions)
        when (orientation) {
            Orientation.VERTICAL -> {
                val top = contentTop()
                // Every item gets the bitmap's height, and items are separated by spacing. With
                // top 0, spacing 4 and h 50, item 1 spans 54..104.
                val h = bitmap!!.height.toFloat()
                for ((i, item) in items.withIndex()) {
                    item.set(
                        left,
                        top + i * (h + spacing),
                        right,
                        top + h + i * (h + spacing)
                    )
                }
            }

            Orientation.HORIZONTAL -> {
                // Horizontal layout mirrors the vertical one, using the bitmap's width and
                // starting from the first item's left.
                val left = contentLeft()
                val w = bitmap!!.width.toFloat()
                for ((i, item) in items.withIndex()) {
                    item.set(
                        left + i * (w + spacing),
                        top,
                        left + w + i * (w + spacing),
                        bottom
                    )
                }
            }

            else -> {}
        }
    }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
    }

    fun setSpacing(spacing: Float) {
        // Changing the spacing restacks the items at once, keeping the first item where it is.
        this.spacing = spacing
        relayout()
    }

    companion object {
    }
}

/*
 * Draws and animates a rectangular on-screen button that is itself a RectF, and leaves drawing its
 * content to subclasses through drawContent. Touch events come in through handleTouch, which sends
 * down, move and up events to open handlers. These handlers hit-test against the rectangle and
 * drive three animators: a press animation that raises progress to 1, a fade that clears the press
 * overlay and resets progress, and a release animation that counts pressAlpha down after
 * reenableSynced. The flags enabled, locked and pressed, together with pressAlpha, decide which
 * events are acted on. Text, theme colours and an optional bitmap with a grayscale companion set
 * up what subclasses draw.
 */
package ui.button

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import app.bitmap.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.style.ButtonColor

/**
 * The default arguments give a 250 by 100 rectangle at the given left and top. The bounds are the
 * inherited RectF fields, so hit-testing and drawing always use the current values of those
 * fields.
 */
abstract class AnimatedRectButton @JvmOverloads constructor(left: Float = 0f, top: Float = 0f, right: Float = left + 250f, bottom: Float = top + 100f) :
    RectF(left, top, right, bottom)
{
    /**
     * Setting the theme recolours the shadow paint and, through the color property, the text
     * paint. A background colour of 0 also removes the shadow layer. The initial value reaches the
     * paints through their initialisers, not through this setter.
     */
    var theme: ButtonColor = ButtonColor.SteelBlue
        set(theme) {
            field = theme;
            shadowPaint.color = theme.backgroundColor;
            if (theme.backgroundColor == 0) {
                shadowPaint.setShadowLayer(0f, 0f, 0f, 0);
            }
            color = theme.textColor;
        }
    fun setColor(color: ButtonColor) { theme = color }

    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true;
        color = 0x99000000.toInt();
        style = Paint.Style.FILL;
    }

    val pressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true;
        // Alpha 0x40 is 64, the same value onTouchDown restores and animateFade counts down to 0.
        color = 0x40000000;
        style = Paint.Style.FILL;
    }

    var textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL;
        textAlign = Paint.Align.CENTER;
        color = theme.textColor;
        // This is computed once from the height at construction, so the default 100 height gives
        // 35. Later bound changes do not update it, but setTexts recomputes it for several lines.
        textSize = height() * 0.35f;
    }

    val shadowPaint = Paint (Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL;
        color = theme.backgroundColor;
        setShadowLayer(3f, 0f, 3f, 0xFF000000.toInt());
    }
    /**
     * This returns the same Paint object as shadowPaint, so changes through either name affect
     * both.
     */
    val backgroundPaint: Paint
        get() = shadowPaint

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL;
        color = 0xFFDC143C.toInt();
        setShadowLayer(3f, 0f, 3f, 0xFF000000.toInt());
    }

    /**
     * Each animator is reused: every animate call cancels a running one and replaces its update
     * listeners before starting it again.
     */
    private val pressAnimator = ValueAnimator();
    private val fadeAnimator = ValueAnimator();
    private val releaseAnimator = ValueAnimator();

    var bitmap: Bitmap? = null
        private set
    var scaledBitmap: Bitmap? = null
        private set

    var hasBitmap = false;
    private var multiLine = false;
    var color = theme.textColor
        set(value) {
            field = value;
            textPaint.color = value;
        }

    /**
     * Recycles each bitmap that is present and not yet recycled; the fields still hold the
     * recycled objects afterwards.
     */
    private fun recycleBitmaps() {
        if (bitmap != null && (!bitmap!!.isRecycled)) {
            bitmap?.recycle();
        }
        if (scaledBitmap != null && (!scaledBitmap!!.isRecycled)) {
            scaledBitmap?.recycle();
        }
    }

    /**
     * Fades the press overlay out and calls draw on every frame. It does nothing when
     * animationsEnabled is false.
     */
    private fun animateFade(from: Float, to: Float, duration: Long, draw: () -> Unit) {
        if (!animationsEnabled) return;
        if (fadeAnimator.isRunning) {
            fadeAnimator.cancel();
        }
        fadeAnimator.apply {
            setFloatValues(from, to);
            removeAllUpdateListeners();
            addUpdateListener {
                // With from 0 and to 1, the overlay alpha goes from 64 to 32 halfway through and
                // ends at 0.
                pressPaint.alpha = (64 - ((animatedValue as Float) * 64)).toInt();
                // Resetting progress on the last frame means a later release(draw) will not start
                // a second fade.
                if (animatedValue == to) {
                    progress = 0f;
                }
                draw();
            };
            setDuration(duration);
            interpolator = LinearInterpolator();
            start();
        }
    }

    /**
     * Animates from 1 to 0 and hands each value to draw. Unlike animatePress and animateFade, it
     * does not check animationsEnabled.
     */
    private fun animateRelease(duration: Long, draw: (Float) -> Unit) {
        if (releaseAnimator.isRunning) {
            releaseAnimator.cancel();
        }
        releaseAnimator.apply {
            setFloatValues(1f, 0f);
            removeAllUpdateListeners();
            addUpdateListener {
                draw(animatedValue as Float);
            };
            setDuration(duration);
            interpolator = LinearInterpolator();
            start();
        };
    }

    /**
     * Cancels any running fade first, so a new press can interrupt a fade that is still clearing
     * the overlay.
     */
    private fun animatePress(start: Float, end: Float, duration: Long, draw: () -> Unit) {
        if (!animationsEnabled) return;
        if (fadeAnimator.isRunning) {
            fadeAnimator.cancel();
        }
        if (pressAnimator.isRunning) {
            pressAnimator.cancel();
        }
        pressAnimator.apply {
            setFloatValues(start, end);
            removeAllUpdateListeners();
            addUpdateListener {
                progress = animatedValue as Float;
                // If the touch was released before the press finished, release(draw) skipped the
                // fade because progress was still below 1. The fade is therefore started here once
                // progress reaches end.
                if (progress == end && !pressed) {
                    pressAnimator.cancel()
                    // The fade is posted to the main dispatcher instead of being started inside
                    // this update callback.
                    CoroutineScope(Dispatchers.Main).launch {
                        animateFade(0f, 1f, 210L, draw);
                    }
                }
                draw();
            }
            setDuration(duration);
            interpolator = LinearInterpolator();
            start();
        }
    }

    /**
     * Moves all four edges by the same amounts, so width and height stay the same.
     */
    fun offsetBy(dx: Float, dy: Float) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    fun handleTouch(
        event: MotionEvent,
        draw: () -> Unit,
        down: (hovering: Boolean) -> Unit,
        move: () -> Unit,
        up: () -> Unit,
    ): Boolean {
        if (!enabled) return false;
        // Events are handled only while the button is unlocked and the reenable animation has
        // brought pressAlpha down to 0.
        if (!locked && pressAlpha <= 0f) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { return onTouchDown(event, draw, down); }
                MotionEvent.ACTION_MOVE -> { return onTouchMove(event, draw, move); }
                MotionEvent.ACTION_UP -> { return onTouchUp(event, draw, up); }
                else -> {}
            }
        } else {
            // While the button is locked or pressAlpha is still above 0, a touch inside the
            // rectangle is reported as consumed but triggers nothing.
            return hitTest(event.x, event.y);
        }
        // Other actions, such as ACTION_CANCEL, are not handled and return false.
        return false;
    }

    fun onTouch(event: MotionEvent, draw: () -> Unit, down: (Boolean) -> Unit, move: () -> Unit, up: () -> Unit) =
        handleTouch(event, draw, down, move, up)

    open fun onTouchDown(
        event: MotionEvent,
        draw: () -> Unit,
        down: (hovering: Boolean) -> Unit
    ) : Boolean {
        if (hitTest(event.x, event.y)) {
            // Reports a long press once the touch has been held for 1.2 s
            job = CoroutineScope(Dispatchers.Default).launch {
                delay(1200);
                // This call runs on the Default dispatcher, not the main thread. If release or
                // cancelAnimations cancels the job before 1.2 s, down(true) never fires.
                down(true);
                job?.cancel();
            }
            pressed = true;
            touchX = event.x;
            touchY = event.y;
            // Restores the full overlay in case an interrupted fade left a lower alpha.
            pressPaint.alpha = 64;

            animatePress(0f, 1f, animationDuration, draw);

            // Every accepted press calls down(false) right away, before any possible long press.
            down(false);
            return true;
        }
        return false;
    }

    open fun onTouchMove(
        event: MotionEvent,
        draw: () -> Unit,
        move: () -> Unit
    ): Boolean {
        if (pressed) {
            if (hitTest(event.x, event.y)) {
                move();
            } else {
                // Dragging outside the rectangle releases the press. Because pressed is then
                // false, later move and up events return false.
                release(draw);
            }
            return true;
        }
        return false;
    }

    open fun onTouchUp(
        event: MotionEvent,
        draw: () -> Unit,
        up: () -> Unit
    ): Boolean {
        if (pressed) {
            hovered = false;
            // The press is released whether or not the touch ends inside, but up() runs only for a
            // touch that ends inside the rectangle.
            release(draw);
            if (hitTest(event.x, event.y)) {
                up()
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the bitmap state; loadBitmap calls this before it decodes a new resource.
     */
    fun start() {
        hasBitmap = false;
        recycleBitmaps();
    }

    open fun drawIndicator(canvas: Canvas) {
        if (enabled && hovered) {
            // For bounds 0,0 to 250,100, the dot is centred at 187.5, 25.
            canvas.drawCircle(this.right - width() / 4f, this.top + height() / 4f, 16f, highlightPaint);
        }
    }

    var progress = 0f
        private set
    /**
     * The reenable animation sets this from 1 down to 0, and handleTouch blocks touch handling
     * while it is above 0.
     */
    var pressAlpha = 0f
        private set

    abstract fun drawContent(canvas: Canvas);

    fun draw(canvas: Canvas) = drawContent(canvas)

    fun release() = cancelAnimations()

    open fun cancelAnimations() {
        // Disabling the button makes handleTouch return false until reenableSynced or setEnabled
        // turns it on again.
        enabled = false;

        job?.cancel();

        // The animators are cancelled from a coroutine on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            if (pressAnimator.isRunning) {
                pressAnimator.cancel();
            }
            if (fadeAnimator.isRunning) {
                fadeAnimator.cancel();
            }
            if (releaseAnimator.isRunning) {
                releaseAnimator.cancel();
            }
        }

        recycleBitmaps();
    }

    fun blink(duration: Long, callback: () -> Unit) = reenableSynced(duration, callback)

    /**
     * Unlocks and enables the button, then blocks touches until the release animation has brought
     * pressAlpha from 1 to 0, calling callback on every frame.
     */
    fun reenableSynced(duration: Long, callback: () -> Unit) {
        enabled = true;
        locked = false;
        pressAlpha = 1f;

        CoroutineScope(Dispatchers.Main).launch {
            animateRelease(duration) {
                pressAlpha = it;
                callback();
            }
        }
    }

    var animationDuration: Long = 300L;
    var padding = 30f;
    @get:JvmName("isEnabled") var enabled = true;
    /**
     * The JVM name enable avoids a clash with setEnabled, the JVM name of the property's own
     * setter.
     */
    @JvmName("enable") fun setEnabled(value: Boolean) { enabled = value }
    /**
     * These delegate to enabled and locked, so they read and write the same state.
     */
    var isVisible by this::enabled
    var isSelected by this::locked
    @get:JvmName("isLocked") var locked = false;
    /** Sets locked; its JVM name is lock, as the property's own setter is setLocked. */
    @JvmName("lock") fun setLocked(value: Boolean) { locked = value }
    var pressed = false;
    var hovered = false;
    var cornerRadius: Float = 7f;

    open fun drawText(canvas: Canvas) {
        if (multiLine) {
            // For a text size of 20, 3 lines and centerY 50, yOffset is 57 minus 32, which is 25,
            // so the lines sit at 25, 57 and 89. The middle line falls at centerY plus 0.35 of the
            // size.
            val yOffset = centerY() + textPaint.textSize * 0.35f - (textPaint.textSize + 12f) / 2 * (lines.size - 1)
            lines.forEachIndexed { index, line ->
                canvas.drawText(line, centerX(), yOffset + index * (textPaint.textSize + 12f), textPaint)
            }
        } else if (text.isNotEmpty()) {
            val yOffset = centerY() + textPaint.textSize * 0.35f;
            canvas.drawText(text, centerX(), yOffset, textPaint);
        }
    }

    val lines = ArrayList<String>();
    var text = ""

    /**
     * One text switches to single-line mode and keeps the current text size. With no texts,
     * nothing changes.
     */
    fun setTexts(vararg texts: String) {
        if (texts.size == 1) {
            text = texts[0];
            multiLine = false;
        } else if (texts.size > 1) {
            synchronized(lines) {
                lines.clear();
                textPaint.textSize = height() * 0.35f
                texts.forEach {
                    lines.add(it);
                }
                // With a height of 100 and 2 lines, the size is 35 divided by 1.5, which is about
                // 23.3.
                textPaint.textSize /= lines.size * 0.75f;
                multiLine = true;
            }
        }
    }

    fun loadBitmap(
        context: Context,
        res: Int,
    ) {
        start();
        // A res of 0 or below only clears the bitmaps. Otherwise scaledBitmap holds
        // BitmapUtils.toGrayscale applied to the decoded bitmap.
        if (res > 0) {
            bitmap = BitmapFactory.decodeResource(context.resources, res, BitmapUtils.argbOptions)
            bitmap?.let { scaledBitmap = BitmapUtils.toGrayscale(it) }
            hasBitmap = true;
        }
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size;
    }

    fun setTextStroke(
        radius: Float = 3f,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        color: Int = 0xFF000000.toInt()
    ) {
        // A shadow with no offset draws around the glyphs, and the defaults make it a black,
        // outline-like stroke.
        textPaint.setShadowLayer(radius, offsetX, offsetY, color)
    }

    fun setTextStyle(style: Int) {
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, style);
    }

    var tag = "";

    var touchX = 0f
        private set
    var touchY = 0f
        private set
    private var job: Job? = null;
    private var animationsEnabled: Boolean = true;

    fun release(draw: () -> Unit) {
        job?.cancel();
        pressed = false;
        // A press that has fully finished fades out here. A press still animating is faded by
        // animatePress's listener once it reaches 1.
        if (progress == 1f) {
            CoroutineScope(Dispatchers.Main).launch {
                animateFade(0f, 1f, 210L, draw);
            }
        }
    }

    /**
     * Subclasses can override this to use a shape other than the rectangle; every touch handler
     * uses it.
     */
    open fun hitTest(x: Float, y: Float): Boolean {
        return this.contains(x, y);
    }

    companion object
}

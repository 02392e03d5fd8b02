/*
 * Covers the whole screen with a dimmed help layer over the game scene. Each feature hotspot gets
 * an outline and a title, and pressing a hotspot opens a MaterialDialog that explains that item.
 * The round button and the pocket-shaped menu panel both dismiss the top modal. A timer started in
 * init makes the "touch me" text blink by bumping tick and redrawing every 700 ms. onReset stops
 * that timer and all button animations, so the overlay stops redrawing after it is reset.
 */
package app.dialog

import app.feedback.Feedback
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import app.aim.TableGuide
import app.battle.result.GameMode
import app.bitmap.TextFormatter
import app.overlay.PolygonShape
import app.overlay.ShapedButton2
import app.power.TableShapes
import app.scene.GameScene
import app.scene.ScreenBounds
import com.afollestad.materialdialogs.MaterialDialog
import com.calvania.realbilliards.battle.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.button.BaseScreen
import ui.style.ButtonColor
import ui.style.ButtonShape
import java.util.Timer

class GameOverlay(
    root: GameScene,
    private val features: Map<HelpItem, RectF>
) : BaseScreen(root, RectF(ScreenBounds.SCREEN_BOUNDS)) {

    private val fillPaint   = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; color = 0x60000000; style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; color = -0x100;      style = Paint.Style.STROKE; strokeWidth = 3f }
    private val labelPaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; textSize = 30f; textAlign = Paint.Align.CENTER; color = -0xa0a0b; setShadowLayer(7f, 0f, 0f, Color.BLACK) }
    private val titlePaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); textSize = 39f; textAlign = Paint.Align.CENTER; color = -0x783106 }
    private val timer       : Timer
    private val bounds      : RectF
    private var tick        = 0
    private val circleButton: ShapedButton2
    private val hintButton  : ShapedButton2
    private val cornerButton: ShapedButton2
    private val menuPanel: PolygonShape

    /**
     * The dialog is built on the Main dispatcher, and any running feedback is stopped before it
     * opens.
     */
    private fun showItemDialog(item: HelpItem) {
        CoroutineScope(Dispatchers.Main).launch {
            Feedback.stopAll()
            MaterialDialog(context).apply {
                title(text = item.title)
                message(text = TextFormatter.shared.toSpanned(item.message))
                positiveButton(text = GameMode.Ok.localize())
                show()
            }
        }
    }

    override fun onReset() {
        super.onReset()
        Feedback.stopAll()
        timer.cancel()
        circleButton.cancelAnimations()
        menuPanel.cancelAnimations()
        hintButton.cancelAnimations()
        cornerButton.cancelAnimations()
    }

    /**
     * The circle button is checked first, then the menu panel, and the hotspots only if neither of
     * them takes the touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if ( circleButton.handleTouch(event,
                { redraw() },
                { },
                { },
                { root.dismissTopModal() }
            )
        ) {
            redraw()
            true
        }
        else if ( menuPanel.handleTouch(event,
                { redraw() },
                { },
                { },
                { root.dismissTopModal() }
            )
        ) {
            redraw()
            true
        }
        else {
            // Hotspots react only on ACTION_DOWN. If hotspots overlap, a press opens one dialog
            // for each hotspot that holds the point.
            if ( event.action == MotionEvent.ACTION_DOWN ) for ((heading, hotspot) in features)
                if ( hotspot.contains(event.x, event.y) ) showItemDialog(heading)
            // Touches that hit no control are still consumed, so nothing beneath the overlay
            // receives them.
            true
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(this, fillPaint)
        hintButton.drawContent(canvas)
        cornerButton.drawContent(canvas)
        for ((heading, hotspot) in features) {
            canvas.drawRoundRect(hotspot, 12f, 12f, strokePaint)
            // labelPaint is shared by all items, so its alignment has to be set again for each
            // item before drawing.
            labelPaint.textAlign = heading.align

            val textX =
                when (heading.align) {
                    // A left-aligned title starts 16 inside the hotspot; for a hotspot from 100 to
                    // 400, it starts at x = 116.
                    Paint.Align.LEFT  -> hotspot.left + 16f
                    Paint.Align.RIGHT -> hotspot.right - 16f
                    else              -> hotspot.centerX()
                }
            // Adding 0.35 of the 30 text size, which is 10.5, to the baseline centres the text
            // vertically in the hotspot.
            canvas.drawText(heading.title, textX, hotspot.centerY() + labelPaint.textSize * 0.35f, labelPaint)
        }

        // tick rises every 700 ms, so the hint shows for 700 ms and then hides for 700 ms.
        if ( tick % 2 == 0 )
               canvas.drawText(
                GameMode.TouchMe.localize() + "~!",
                centerX(), (centerY()) / 2 + titlePaint.textSize,
                titlePaint)

        // The circle button and menu panel are drawn last, so they sit above the hotspot outlines.
        circleButton.drawContent(canvas)
        menuPanel.drawContent(canvas)
    }

    init {
        val background = ScreenBounds.SCREEN_BOUNDS

        // The round button sits at the left edge, 120 above the screen's bottom.
        circleButton = ShapedButton2(
            context,
            R.drawable.button_bg,
            0f, background.bottom - 120f,
            ButtonShape.Circle
        )

        hintButton = ShapedButton2(
            context,
            2131165320,
            TableGuide.bounds.right,
            TableGuide.INSTANCE.top,
            ButtonShape.Circle
        )

        // The menu panel takes the right pocket's bounds and polygon points, so it matches that
        // pocket's shape.
        bounds = TableShapes.INSTANCE.rightPocketBounds
        menuPanel = PolygonShape(
            bounds.left, bounds.top,
            bounds.right, bounds.bottom,
            TableShapes.INSTANCE.rightPocketPoints,
            ButtonColor.Brown,
        )

        menuPanel.setTexts(
            context.getString(R.string.menu),
            GameMode.Exit.localize()
        )

        // The corner button's position is 160 in from the root's right and bottom edges.
        cornerButton = ShapedButton2(
            context,
            R.drawable.button_user_icon,
            root.right - 160f,
            root.bottom - 160f
        )

        // Blinks the "touch me" hint.
        timer = kotlin.concurrent.timer(initialDelay = 700L, period = 700L) {
            // kotlin.concurrent.timer runs this block on the timer's own thread, with the first
            // tick after 700 ms.
            tick++
            redraw()
        }

        root.onFlashTouch(centerX(), centerY() + 250f)
    }

}

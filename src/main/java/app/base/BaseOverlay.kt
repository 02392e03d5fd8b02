package app.base

import android.content.Context
import android.graphics.Canvas

/** A hint drawn by GameScene above everything else: loads and frees its bitmaps, draws, stops. */
abstract class BaseOverlay {
    abstract fun loadBitmaps(context: Context)

    abstract fun recycleBitmaps()

    abstract fun onDraw(canvas: Canvas)

    /** Stops the hint and its timer or animation. */
    abstract fun cancel()
}

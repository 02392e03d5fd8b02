// Stand-in for androidx.core:core-ktx's Canvas.withClip (an AAR): runs block with the canvas clipped
// to clipRect, then restores the canvas.
package androidx.core.graphics

import android.graphics.Canvas
import android.graphics.RectF

inline fun <T> Canvas.withClip(clipRect: RectF, block: Canvas.() -> T): T {
    val checkpoint = save()
    clipRect(clipRect)
    try {
        return block()
    } finally {
        restoreToCount(checkpoint)
    }
}

/*
 * Helpers for drawing onto an Android Canvas, reached through the single shared instance: a filled
 * and bordered rounded rectangle, an offscreen bitmap with a transparent hole cut out of it, and
 * pie wedges whose sweep is a 0..1 fraction of a full circle. Each method draws straight onto the
 * caller's canvas. drawRoundedRect is the only one that touches canvas state or the caller's
 * Paint; it restores the canvas but leaves the paint in STROKE style.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class CanvasShapes {
    public static final CanvasShapes shared = new CanvasShapes();

    private CanvasShapes() {
    }

    public final void drawRoundedRect(Canvas canvas, RectF rectF, float corner, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(rectF, "rectF");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // Saving before clipping lets the restore at the end drop the clip and return the caller's
        // canvas to how it was.
        canvas.save();
        Path path = new Path();
        path.addRoundRect(rectF, corner, corner, Path.Direction.CW);
        // Clipping to the same rounded path cuts off the outer half of the stroke drawn below, so
        // the border stays inside rectF instead of spilling past its edges.
        canvas.clipPath(path);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, corner, corner, paint);
        // The border is drawn after the fill so it sits on top of it.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, corner, corner, paint);
        canvas.restore();
    }

    // Default-argument bridge: bit 16 of the mask means "circle" was omitted and defaults to false.
    public static void drawMaskedBitmapDefault(CanvasShapes canvasShapes, Canvas canvas, Paint srcPaint, RectF srcRect, RectF dstRect, boolean z, int i, Object obj) {
        if ((i & 16) != 0) {
            z = false;
        }
        canvasShapes.drawMaskedBitmap(canvas, srcPaint, srcRect, dstRect, z);
    }

    // Fills srcRect into an offscreen bitmap and clears dstRect (as a circle or a rectangle) out of it.
    public final void drawMaskedBitmap(Canvas canvas, Paint srcPaint, RectF srcRect, RectF dstRect, boolean circle) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(srcPaint, "srcPaint");
        Intrinsics.checkNotNullParameter(srcRect, "srcRect");
        Intrinsics.checkNotNullParameter(dstRect, "dstRect");
        // Sizes are truncated to whole pixels, so a rectangle under one pixel wide or high gives a
        // zero size, which Bitmap.createBitmap rejects with an IllegalArgumentException.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap((int) srcRect.width(), (int) srcRect.height(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
        Canvas canvas2 = new Canvas(bitmapCreateBitmap);
        canvas2.drawRect(srcRect, srcPaint);
        Paint paint2 = new Paint();
        paint2.setColor(0);
        // SRC replaces pixels instead of blending them, so painting color 0 (fully transparent)
        // erases what was filled; with normal blending a transparent paint would leave the pixels
        // unchanged.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        if (circle) {
            // The radius is half the width, so for a non-square dstRect the circle fits the width
            // and ignores the height.
            canvas2.drawCircle(dstRect.centerX(), dstRect.centerY(), dstRect.width() / 2, paint2);
        } else {
            canvas2.drawRect(dstRect, paint2);
        }
        // The bitmap's top-left corner is placed at srcRect's top-left corner. A null paint draws
        // it with default settings.
        canvas.drawBitmap(bitmapCreateBitmap, srcRect.left, srcRect.top, null);
    }

    public final void drawArcStartingAtTop(Canvas canvas, RectF rect, float factor, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // Android measures angles clockwise from 3 o'clock, so -90 is 12 o'clock. Factor 0.25
        // sweeps 90 degrees clockwise to 3 o'clock, and useCenter true closes the arc to the
        // center as a wedge.
        canvas.drawArc(rect, -90.0f, factor * 360.0f, true, paint);
    }

    public final void drawArcEndingAtTop(Canvas canvas, RectF rect, float factor, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(paint, "paint");
        float f = factor * 360.0f;
        // Starting f degrees before the top makes the sweep end at 270, which is 12 o'clock.
        // Factor 0.25 gives f = 90 and a start of 180 (9 o'clock), sweeping clockwise up to the
        // top.
        canvas.drawArc(rect, 270 - f, f, true, paint);
    }

    // Draws the sector on the circle circumscribing rect, so it covers the whole rectangle.
    public final void drawRadialSector(Canvas canvas, RectF rect, float factor, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(paint, "paint");
        float f = factor * 360.0f;
        // This is half the diagonal. A 60 by 80 rect has a diagonal of 100, so the radius is 50
        // and the arc bounds are a 100 by 100 square around the rect's center.
        float fSqrt = ((float) Math.sqrt((rect.width() * rect.width()) + (rect.height() * rect.height()))) / 2;
        canvas.drawArc(rect.centerX() - fSqrt, rect.centerY() - fSqrt, rect.centerX() + fSqrt, rect.centerY() + fSqrt, 270 - f, f, true, paint);
    }
}

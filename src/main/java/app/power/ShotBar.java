/*
 * Draws a filled bar with a row of coloured swatches, one per entry of TableGuide's ball colours,
 * placed left to right from a 2 px inset. In free mode every swatch takes one fixed colour and an
 * "F" is drawn in the slot after the last swatch. The class extends RectF, so its own bounds are
 * the rectangle that gets filled.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.aim.TableGuide;

import java.util.LinkedList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShotBar extends RectF {
    public static final Companion Companion = new Companion(null);
    /**
     * Inset in pixels of the first swatch from the bar's left and top edges.
     */
    private static final float padding = 2.0f;
    private static final int icoBlack = -16777216;
    private static final int icoWhite = -657931;
    private static final int colorGray = -7829368;
    private final Paint fillPaint;
    private final Paint ballPaint;
    private final Paint textPaint;

    public ShotBar(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(icoBlack);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3.0f);
        paint.setShadowLayer(3.0f, 0.0f, 0.0f, colorGray);
        this.fillPaint = paint;
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        this.ballPaint = paint2;
        // Text is centred horizontally on the x passed to drawText, which the free-mode label
        // relies on.
        Paint paint3 = new Paint(1);
        paint3.setAntiAlias(true);
        paint3.setTextSize(21.0f);
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setColor(icoWhite);
        this.textPaint = paint3;
    }

    public final void attachContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void reset() {
    }

    public final void draw(Canvas canvas, boolean drawFree) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.drawRect(this, this.fillPaint);
        float currentX = this.left + padding;
        float currentY = this.top + padding;
        // Each swatch takes its colour's width plus a 7 px gap; with two 20 px entries the second
        // starts at left + 2 + 27 = left + 29.
        for (TableColor playerUnit : TableGuide.INSTANCE.getBallColors()) {
            if (drawFree) {
                this.ballPaint.setColor(-6680485);
            } else {
                this.ballPaint.setColor(playerUnit.getColorValue());
            }
            // Green is drawn as a rectangle and every other colour as a circle whose diameter is
            // the width, centred in its cell.
            if (playerUnit == TableColor.Green) {
                canvas.drawRect(currentX, currentY, currentX + playerUnit.getWidth(), currentY + playerUnit.getHeight(), this.ballPaint);
            } else {
                float width = playerUnit.getWidth() / 2.0f;
                canvas.drawCircle(currentX + width, currentY + (playerUnit.getHeight() / 2.0f), playerUnit.getWidth() / 2.0f, this.ballPaint);
            }
            currentX += playerUnit.getWidth() + 7.0f;
        }
        // After the loop currentX sits just past the last gap, so the label goes into a
        // Green-sized cell there.
        if (drawFree) {
            float width2 = TableColor.Green.getWidth() / 2.0f;
            float height = TableColor.Green.getHeight() / 2.0f;
            // Lowering the baseline by 0.35 of the 21 px text size (about 7.35 px) roughly centres
            // the glyph vertically in that cell.
            canvas.drawText("F", currentX + width2, currentY + height + this.textPaint.getTextSize() * 0.35f, this.textPaint);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}

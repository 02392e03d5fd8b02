/*
 * Builds three text Paints once in a static initializer and shares them through INSTANCE getters.
 * Callers all get the same objects, so a change one caller makes to a Paint is seen by every other
 * caller.
 */
package app.battle.result;

import android.graphics.Paint;

public final class PaintPool {
    public static final PaintPool INSTANCE;

    private static final Paint shadowPaint;
    private static final Paint labelPaint;
    private static final Paint titlePaint;

    private PaintPool() {
    }

    public final Paint getLabelPaint() {
        return labelPaint;
    }
    public final Paint getTitlePaint() {
        return titlePaint;
    }

    public final Paint getShadowPaint() {
        return shadowPaint;
    }

    static {
        PaintPool instance = new PaintPool();
        INSTANCE = instance;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This centered white paint gets a black shadow with a
        // 3px radius and no offset, so it outlines the text evenly on all sides.
        Paint paint = new Paint(1);
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(25.0f);
        paint.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
        shadowPaint = paint;

        // The label and title paints align left, so the x passed when drawing is where the text
        // starts; the title draws larger, at 39 against the label's 30.
        Paint label = new Paint(1);
        label.setAntiAlias(true);
        label.setTextSize(30f);
        label.setTextAlign(Paint.Align.LEFT);
        label.setColor(-657931);
        labelPaint = label;

        Paint title = new Paint(1);
        title.setAntiAlias(true);
        title.setTextSize(39f);
        title.setTextAlign(Paint.Align.LEFT);
        title.setColor(-663885);

        titlePaint = title;
    }

}

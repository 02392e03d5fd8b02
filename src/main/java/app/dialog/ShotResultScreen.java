/*
 * A modal that shows a cue's image and name, then two rows of ability icons with their values. The
 * first row comes from a "before" map and the second from an "after" map, and an OK button
 * dismisses the top modal. The caller supplies the bounds and both maps, keyed by BuffType key.
 * drawAbilities lays out each map left to right in BuffType declaration order, skipping entries
 * with no value, a non-positive value or no icon. onOpen and onRelease only defer to the base
 * screen.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import buff.BuffInfo;
import buff.BuffType;
import app.cue.AbilityValue;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import kotlin.Unit;
import kotlin.math.MathKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;

import java.util.Map;

public final class ShotResultScreen extends BaseScreen {
    private final AbilityValue cueData;
    private final Map beforeAbilities;
    private final Map afterAbilities;
    private final Paint titlePaint;
    private final Paint labelPaint;
    private final Paint bonusPaint;
    private final Paint deltaPaint;
    private final ShapedButton okButton;

    /**
     * The bounds come from the caller, and the OK button is placed from y2, the bottom edge.
     */
    public ShotResultScreen(GameScene root, AbilityValue cueData, Map beforeAbilities, Map afterAbilities, float x1, float y1, float x2, float y2) {
        super(root, new RectF(x1, y1, x2, y2));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(cueData, "cueData");
        Intrinsics.checkNotNullParameter(beforeAbilities, "beforeAbilities");
        Intrinsics.checkNotNullParameter(afterAbilities, "afterAbilities");
        this.cueData = cueData;
        this.beforeAbilities = beforeAbilities;
        this.afterAbilities = afterAbilities;
        Paint paint = new Paint(1);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint.setAntiAlias(true);
        paint.setTextSize(34.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-663885);
        paint.setShadowLayer(3.0f, 0.0f, 3.0f, -16777216);
        this.titlePaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setAntiAlias(true);
        paint2.setTextSize(34.0f);
        paint2.setTextAlign(Paint.Align.LEFT);
        paint2.setColor(-8355712);
        this.labelPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setAntiAlias(true);
        paint3.setTextSize(34.0f);
        paint3.setTextAlign(Paint.Align.LEFT);
        paint3.setColor(-8388864);
        this.bonusPaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setAntiAlias(true);
        paint4.setTextSize(30.0f);
        paint4.setTextAlign(Paint.Align.LEFT);
        paint4.setColor(-657931);
        this.deltaPaint = paint4;
        // The OK button is 250 wide and 90 tall, centered horizontally, with its bottom 30 above
        // y2.
        this.okButton = new ShapedButton(centerX() - 125.0f, y2 - 120.0f, centerX() + 125.0f, y2 - 30.0f, GameMode.Ok.localize(), null, null, 96, null);
        setBackgroundColor(-14539990);
    }

    /**
     * Walks BuffType.values() rather than the map, so the order is fixed no matter how the map is
     * ordered. Each drawn entry moves x by the icon width, plus the text width, plus a gap of 21.
     * For example, a 60-wide icon with "+12%" measuring 70 puts the next icon 151 further right.
     */
    private final void drawAbilities(Canvas canvas, Map abilities, float startX, float startY) {
        float currentX = startX;
        for (BuffType buffType : BuffType.values()) {
            BuffInfo buffInfo = (BuffInfo) abilities.get(buffType.getKey());
            if (buffInfo != null) {
                String postfix = buffInfo.isPercent() ? "%" : "";
                // The value is rounded to the nearest int and always gets a "+" prefix. The "%"
                // suffix is added only for percent buffs.
                String deltaText = "+" + MathKt.roundToInt(buffInfo.getValue()) + postfix;
                if (buffInfo.getValue() > 0.0f) {
                    Bitmap bitmap = (Bitmap) BitmapCache.INSTANCE.getAbilityImages().get(buffType.getKey());
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, currentX, startY - 7.0f, null);
                        // The text starts right after the icon, with its baseline at startY plus
                        // the text size, so the text sits below startY. The icon sits 7 above
                        // startY.
                        canvas.drawText(deltaText, bitmap.getWidth() + currentX, deltaPaint.getTextSize() + startY, this.deltaPaint);
                        currentX += bitmap.getWidth() + this.deltaPaint.measureText(deltaText) + 21.0f;
                    }
                }
            }
        }
    }

    @Override
    public void onReset() {
        // The button's animations are cancelled before the base reset runs.
        this.okButton.cancelAnimations();
        super.onReset();
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        final class CloseAction extends Lambda implements Function0 {
            CloseAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                ShotResultScreen.this.invalidate();
            }
        }
        final class DismissAction extends Lambda implements Function0 {
            DismissAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                ShotResultScreen.this.getRoot().dismissTopModal();
            }
        }
        // When the button reports the event handled, the screen redraws and the event is consumed;
        // otherwise the base screen gets it.
        if (this.okButton.handleTouch(event, new CloseAction(), NoopBoolean.INSTANCE, NoopAction.INSTANCE, new DismissAction())) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float startY = top + 70.0f;
        Bitmap bitmap = (Bitmap) BitmapCache.INSTANCE.getCueMakeImages().get(this.cueData.getItemId());
        // Without a cached image for the cue's item id, neither the image nor the cue name is
        // drawn.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, centerX() - (bitmap.getWidth() / 2), startY, null);
            canvas.drawText(this.cueData.getCue().getDisplayName(), centerX(), startY + bitmap.getHeight() + 12.0f + this.titlePaint.getTextSize(), this.titlePaint);
        }
        float leftMargin = left + 120.0f;
        float sectionY = startY + 160.0f;
        // Label baselines are the section y plus 73 plus 0.35 of the text size (about 11.9 here).
        // Relative to sectionY, the "before" label sits at about 85 and its row at 120. The
        // "after" label sits at about 255 and its row at 290.
        canvas.drawText(GameMode.Before.localize(), leftMargin, sectionY + 73.0f + (this.labelPaint.getTextSize() * 0.35f), this.labelPaint);
        float beforeY = sectionY + 120.0f;
        drawAbilities(canvas, this.beforeAbilities, leftMargin, beforeY);
        float afterY = beforeY + 50.0f;
        canvas.drawText(GameMode.After.localize(), leftMargin, 73.0f + afterY + (this.bonusPaint.getTextSize() * 0.35f), this.bonusPaint);
        drawAbilities(canvas, this.afterAbilities, leftMargin, afterY + 120.0f);
        this.okButton.drawContent(canvas);
    }

    /**
     * A shared callback that ignores its boolean. The Object overload casts to Boolean, so any
     * other argument throws ClassCastException.
     */
    static final class NoopBoolean extends Lambda implements Function1 {
        public static final NoopBoolean INSTANCE = new NoopBoolean();

        NoopBoolean() {
            super(1);
        }

        public final void onResult(boolean it) {
        }

        @Override
        public Object invoke(Object obj) {
            onResult((Boolean) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * A shared do-nothing callback for the unused zero-argument slot of handleTouch.
     */
    static final class NoopAction extends Lambda implements Function0 {
        public static final NoopAction INSTANCE = new NoopAction();

        NoopAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }

        public final void run() {
        }
    }
}

/*
 * Base for canvas-drawn modal dialogs. It paints an optional 100-pixel header with left-aligned
 * title text, a close icon at the top right and an OK button, and it routes touches to those
 * buttons before the screen itself. The close icon only dismisses the top modal, while the OK
 * button goes through onButtonClick, which subclasses override to run their own action after the
 * default dismissal. A subclass that resizes itself with set() must also call setOkBounds, because
 * the OK button is placed against the bounds given to this constructor.
 */
package app.overlay;

import com.calvania.realbilliards.battle.R;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.battle.result.GameMode;
import app.scene.GameScene;
import ui.style.ButtonColor;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.button.BaseScreen;

public abstract class BaseDialog extends BaseScreen {
    public static final Companion Companion = new Companion(null);
    private final Paint fillPaint;
    private final ShapedButton okButton;
    private final Paint textPaint;
    private String text;
    private ShapedButton2 iconButton;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public BaseDialog(GameScene root, float left, float top, float right, float bottom) {
        super(root, new RectF(left, top, right, bottom));
        Intrinsics.checkNotNullParameter(root, "root");
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setColor(-14798776);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(3.0f, 0.0f, 3.0f, -15787996);
        this.fillPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setAntiAlias(true);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint2.setTextSize(34.0f);
        paint2.setTextAlign(Paint.Align.LEFT);
        paint2.setColor(-657931);
        this.textPaint = paint2;
        this.text = "";
        // close icon in the top right corner of the title bar
        this.iconButton = new ShapedButton2(getContext(), R.drawable.btn_close, right - 100.0f, top);

        // Placed 250 wide and 80 tall, ending 20 above the constructor's bottom edge; later set()
        // calls do not move it.
        this.okButton = new ShapedButton(centerX() - 125.0f, bottom - 100.0f, centerX() + 125.0f, bottom - 20.0f, GameMode.Ok.localize(), ButtonColor.LiteNavy, null, 64, null);
    }

    @Override
    public void onReset() {
        super.onReset();
        this.iconButton.cancelAnimations();
        this.okButton.cancelAnimations();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The icon gets the first chance at the touch, and only while it is enabled; hideIcon
        // disables it, so both touch handling and drawing skip it.
        if (this.iconButton.isEnabled() && this.iconButton.handleTouch(event, () -> {
            redraw();
            return Unit.INSTANCE;
        }, down -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
            getRoot().dismissTopModal();
            return Unit.INSTANCE;
        })) {
            return true;
        }
        // A touch the OK button handles ends here; any other touch falls through to the screen.
        if (this.okButton.handleTouch(event, () -> {
            redraw();
            return Unit.INSTANCE;
        }, down -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
            onButtonClick(this.okButton);
            return Unit.INSTANCE;
        })) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        // With no background, a header strip 100 pixels tall is filled across the top, rounded
        // only when a corner radius is set.
        if (getBackground() == null) {
            if (getCornerRadius() > 0.0f) {
                float left = this.left;
                float top = this.top;
                canvas.drawRoundRect(left, top, this.right, top + 100.0f, getCornerRadius(), getCornerRadius(), this.fillPaint);
            } else {
                float left2 = this.left;
                float top2 = this.top;
                canvas.drawRect(left2, top2, this.right, top2 + 100.0f, this.fillPaint);
            }
        }

        // The baseline is pushed down by 0.35 of the text size so the title sits near the header's
        // midline at top + 50; at size 34 the baseline is top + 61.9.
        canvas.drawText(this.text, this.left + 30.0f, this.top + 50.0f + (this.textPaint.getTextSize() * 0.35f), this.textPaint);

        // The buttons are drawn after the header and title so they stay on top.
        if (this.iconButton.isEnabled()) {
            this.iconButton.drawContent(canvas);
        }
        this.okButton.drawContent(canvas);
    }

    public final void hideIcon() {
        this.iconButton.setEnabled(false);
    }

    /**
     * Default OK action, which dismisses the top modal; overrides call this first and then run
     * their own callback.
     */
    public void onButtonClick(ShapedButton button) {
        Intrinsics.checkNotNullParameter(button, "button");
        getRoot().dismissTopModal();
    }

    public final void setOkBounds(float l2, float t2, float r2, float b2) {
        this.okButton.set(l2, t2, r2, b2);
    }

    public final void setOkText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.okButton.setText(text);
    }

    public final void setText(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.text = str;
    }
}

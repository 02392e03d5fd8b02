/*
 * Two-button choice dialog. It shows centered message lines under a title taken from the confirm
 * string resource, with Cancel on the left and OK on the right, and reports the choice through a
 * one-argument callback. Cancel dismisses the top modal and passes Boolean.FALSE. OK is routed by
 * BaseDialog to onButtonClick, which dismisses and passes Boolean.TRUE.
 */
package app.overlay;

import com.calvania.realbilliards.battle.R;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.battle.result.GameMode;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChoiceDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    private final Function1 callback;
    private final ShapedButton cancelButton;
    private final String[] messages;
    private final Paint paint;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ChoiceDialog(GameScene root, String[] messages, Function1 callback) {
        super(root, ScreenBounds.SCREEN_BOUNDS.left, ScreenBounds.SCREEN_BOUNDS.top, ScreenBounds.SCREEN_BOUNDS.right, ScreenBounds.SCREEN_BOUNDS.bottom);
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(messages, "messages");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RectF screenBounds = ScreenBounds.SCREEN_BOUNDS;
        this.messages = messages;
        this.callback = callback;

        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(34.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-657931);
        paint.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
        this.paint = paint;

        // The close icon is disabled here, because its dismissal would skip the callback.
        hideIcon();
        setVisible(false);

        setText(getContext().getString(R.string.confirm));

        // Calculate the height based on the number of messages
        float messageHeight = paint.getTextSize() * 1.6f;
        // Each line takes 1.6 times the text size, plus a fixed 300. Two messages give 2 * 54.4 +
        // 300 = 408.8, centered on the screen's vertical middle and inset 120 from each side.
        float contentHeight = messages.length * messageHeight + 300.0f;
        float dialogLeft = screenBounds.left + 120.0f;
        set(dialogLeft, screenBounds.centerY() - (contentHeight / 2), screenBounds.right - 120.0f, screenBounds.centerY() + (contentHeight / 2));

        // Cancel and OK split the width with a 50 gap between them and 50 margins at the sides,
        // both spanning 100 to 20 above the bottom.
        this.cancelButton = new ShapedButton(dialogLeft + 50.0f, this.bottom - 100.0f, centerX() - 25.0f, this.bottom - 20.0f, GameMode.Cancel.localize(), null, null, 96, null);
        float okLeft = centerX() + 25.0f;
        float bottom = this.bottom;
        setOkBounds(okLeft, bottom - 100.0f, this.right - 50.0f, bottom - 20.0f);
    }

    @Override
    public void onReset() {
        super.onReset();
        this.cancelButton.cancelAnimations();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Cancel is tested before the base class's buttons; it dismisses first and then invokes
        // the callback with false.
        if (this.cancelButton.handleTouch(event, () -> {
            redraw();
            return Unit.INSTANCE;
        }, down -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> {
            getRoot().dismissTopModal();
            this.callback.invoke(Boolean.FALSE);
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

        int i = 0;
        for (String message : this.messages) {
            // The first line's top is 150 below the dialog top, under the 100-pixel header, and
            // its baseline is one text size lower. At size 34 the baselines fall at top + 184, top
            // + 238.4, and so on.
            float y = this.top + 100.0f + 50.0f + (i * (this.paint.getTextSize() * 1.6f));
            canvas.drawText(message, this.centerX(), y + this.paint.getTextSize(), this.paint);
            ++i;
        }
        // The OK button was already drawn by BaseDialog.onDraw; only Cancel is added here.
        this.cancelButton.drawContent(canvas);
    }

    @Override
    public void onButtonClick(ShapedButton button) {
        Intrinsics.checkNotNullParameter(button, "button");
        // The base method dismisses the dialog before the callback receives true.
        super.onButtonClick(button);
        this.callback.invoke(Boolean.TRUE);
    }
}

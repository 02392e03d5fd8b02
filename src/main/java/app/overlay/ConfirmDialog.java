/*
 * Single-action confirmation dialog. It lists centered message lines under a title from the
 * confirm string resource, with one centered OK button, and runs a no-argument action when OK is
 * tapped. The close icon stays enabled, and it dismisses through BaseDialog without calling
 * onButtonClick, so closing that way skips the action.
 */
package app.overlay;

import com.calvania.realbilliards.battle.R;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    private final Function0 confirm;
    private final String[] messages;
    private final Paint paint;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ConfirmDialog(GameScene root, String[] messages, Function0 confirm) {
        super(root, ScreenBounds.SCREEN_BOUNDS.left, ScreenBounds.SCREEN_BOUNDS.top, ScreenBounds.SCREEN_BOUNDS.right, ScreenBounds.SCREEN_BOUNDS.bottom);
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(messages, "messages");
        Intrinsics.checkNotNullParameter(confirm, "confirm");
        RectF screenBounds = ScreenBounds.SCREEN_BOUNDS;
        this.messages = messages;
        this.confirm = confirm;

        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(34.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-657931);
        paint.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
        this.paint = paint;

        setVisible(false);

        setText(getContext().getString(R.string.confirm));

        // Calculate the height based on the number of messages
        float messageHeight = paint.getTextSize() * 1.6f;
        // Sizing matches the choice dialog: 1.6 text sizes per line plus 300. One message gives a
        // height of 54.4 + 300 = 354.4, centered vertically and inset 120 from each screen side.
        float contentHeight = messages.length * messageHeight + 300.0f;
        float dialogLeft = screenBounds.left + 120.0f;
        set(dialogLeft, screenBounds.centerY() - (contentHeight / 2), screenBounds.right - 120.0f, screenBounds.centerY() + (contentHeight / 2));

        // OK button centered
        setOkBounds(centerX() - 125.0f, this.bottom - 100.0f, centerX() + 125.0f, this.bottom - 20.0f);
    }





    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        int i = 0;
        for (String message : this.messages) {
            // Lines start 150 below the top, each baseline one text size lower than its line's
            // top, and at size 34 the lines are 54.4 apart.
            float y = this.top + 100.0f + 50.0f + (i * (this.paint.getTextSize() * 1.6f));
            canvas.drawText(message, this.centerX(), y + this.paint.getTextSize(), this.paint);
            ++i;
        }
    }

    @Override
    public void onButtonClick(ShapedButton button) {
        Intrinsics.checkNotNullParameter(button, "button");
        // The action runs only after the dialog has been dismissed.
        super.onButtonClick(button);
        this.confirm.invoke();
    }
}

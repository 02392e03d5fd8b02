/*
 * Asks the player to confirm giving up, in a modal panel with a logo, a localized prompt and
 * Cancel and Ok buttons. onOpen decodes the logo, onDraw draws it with the prompt and the buttons,
 * and onRelease recycles it; onDraw and onRelease throw if onOpen has not set the logo. Touches
 * try cancel and then ok. Both close the root scene's top modal, and Ok afterwards runs the stored
 * exit action, which it reads through the static getExitAction.
 */
package app.dialog;

import kotlin.Unit;
import com.calvania.realbilliards.battle.R;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.style.ButtonColor;
import app.achievement.AchievementType;
import ui.button.BaseScreen;

import java.util.ArrayList;

public final class GiveUpDialog extends BaseScreen {
    public static final Companion Companion = new Companion(null);

    /**
     * Invoked by onOkTapped only after the dialog has been dismissed.
     */
    private final Function0<Unit> exitAction;
    /**
     * Stays null until onOpen runs, hence the checks in onDraw and onRelease.
     */
    private Bitmap imageLogo;

    private final ShapedButton cancelButton;

    private final ShapedButton okButton;
    private ArrayList tutorialItems;
    private float startY;

    private final Paint titlePaint;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public GiveUpDialog(GameScene root, Function0<Unit> exit) {
        // The panel is 600 by 500 and centered on ScreenBounds.SCREEN_BOUNDS, 300 either side
        // horizontally and 250 above and below.
        super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() - 250.0f, ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() + 250.0f));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(exit, "exit");
        this.exitAction = exit;
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(34.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-657931);
        this.titlePaint = paint;
        // The two buttons split the width at centerX() with a 30 gap, sit 30 inside left and
        // right, and are 90 tall ending 30 above bottom. Mask 96 defaults ShapedButton's sixth and
        // seventh arguments, while Ok's mask 64 keeps ButtonColor.Brown and defaults only the
        // seventh.
        this.cancelButton = new ShapedButton(left + 30.0f, bottom - 120.0f, centerX() - 15.0f, bottom - 30.0f, GameMode.Cancel.localize(), null, null, 96, null);
        this.okButton = new ShapedButton(centerX() + 15.0f, bottom - 120.0f, right - 30.0f, bottom - 30.0f, GameMode.Ok.localize(), ButtonColor.Brown, null, 64, null);
        this.tutorialItems = new ArrayList();
        this.startY = centerX();
        setBackgroundColor(-14539990);
        this.tutorialItems = AchievementType.Tutorial.getRewards();
        // For n items this is 146n plus 70 for each gap between items. For example, n=2 gives
        // 292+70=362, n=1 gives 146, and n=0 gives 0 instead of -70.
        this.startY = this.tutorialItems.size() > 1 ? (this.tutorialItems.size() * 146.0f) + ((this.tutorialItems.size() - 1) * 70.0f) : this.tutorialItems.size() * 146.0f;
    }

    /**
     * A static accessor for the private exit action, which onOkTapped uses.
     */
    public static final Function0<Unit> getExitAction(GiveUpDialog giveUpDialog) {
        return giveUpDialog.exitAction;
    }

    @Override
    public void onReset() {
        super.onReset();
        this.cancelButton.release();
        this.okButton.release();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // The logo is decoded on each open and recycled in onRelease. A null decode result makes
        // the check below throw NullPointerException.
        Bitmap decodeResource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo_with_text, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(decodeResource, "decodeResource(...)");
        this.imageLogo = decodeResource;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // A true result from handleTouch means cancel took the event, so the dialog redraws, the
        // event is consumed and ok is not tried.
        if (this.cancelButton.handleTouch(motionEvent, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                GiveUpDialog.this.invalidate();
                return Unit.INSTANCE;
            }
        }, GiveUpCancelToggle.INSTANCE, GiveUpCancelNoop.INSTANCE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return GiveUpDialog.onCancelTapped(GiveUpDialog.this);
            }
        })) {
            invalidate();
            return true;
        }
        if (this.okButton.handleTouch(motionEvent, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                GiveUpDialog.this.invalidate();
                return Unit.INSTANCE;
            }
        }, GiveUpOkToggle.INSTANCE, GiveUpOkNoop.INSTANCE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return GiveUpDialog.onOkTapped(GiveUpDialog.this);
            }
        })) {
            invalidate();
            return true;
        }
        // Events that neither button claims go to BaseScreen.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (this.imageLogo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
        }
        // An already recycled logo is left alone, so a repeated onRelease returns early.
        if (this.imageLogo.isRecycled()) {
            return;
        }
        this.imageLogo.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (this.imageLogo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
        }
        // The half width uses integer division, so an odd width such as 301 offsets the logo by
        // 150. The logo's top sits 30 below top.
        canvas.drawBitmap(this.imageLogo, centerX() - (this.imageLogo.getWidth() / 2), top + 30.0f, (Paint) null);
        // The prompt's baseline lands at top + 250 + 34 = top + 284.
        canvas.drawText(GameMode.ConfirmGiveUp.localize(), centerX(), top + 250.0f + this.titlePaint.getTextSize(), this.titlePaint);
        this.cancelButton.draw(canvas);
        this.okButton.draw(canvas);
    }

    private static Unit onCancelTapped(GiveUpDialog giveUpDialog) {
        // Cancel closes the dialog without running the exit action.
        giveUpDialog.getRoot().dismissTopModal();
        return Unit.INSTANCE;
    }

    private static Unit onOkTapped(GiveUpDialog giveUpDialog) {
        // The top modal is dismissed before the exit action runs.
        giveUpDialog.getRoot().dismissTopModal();
        getExitAction(giveUpDialog).invoke();
        return Unit.INSTANCE;
    }
}

/*
 * Shows a modal panel that asks the player to confirm leaving, with a logo, a localized question
 * and Cancel and Ok buttons. onOpen decodes the logo bitmap, onDraw paints it with the text and
 * both buttons, and onRelease recycles it, so onOpen must run before either of the others or they
 * throw. Touches go to the cancel button first and then to the ok button. Both taps dismiss the
 * root scene's top modal, and only Ok then runs the exit callback given to the constructor.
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

public final class ExitConfirmScreen extends BaseScreen {
    public static final Companion Companion = new Companion(null);
    /**
     * Run by onOkTapped only after the dialog has been dismissed.
     */
    private final Function0<Unit> exit;
    /**
     * Stays null until onOpen assigns it, which is why onDraw and onRelease check it first.
     */
    private Bitmap imageLogo;
    private final ShapedButton cancelButton;
    private final ShapedButton okButton;
    private ArrayList tutorialItems;
    private float startY;
    private final Paint titlePaint;
    private final Paint accentPaint;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ExitConfirmScreen(GameScene root, Function0<Unit> exit) {
        // The panel is 600 by 500 and centered on ScreenBounds.SCREEN_BOUNDS: 300 either side of
        // its center horizontally and 250 above and below.
        super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() - 250.0f, ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() + 250.0f));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(exit, "exit");
        this.exit = exit;
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setTextSize(34.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-657931);
        this.titlePaint = paint;
        Paint paint1 = new Paint(1);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(-7876870);
        paint1.setTextSize(34.0f);
        paint1.setTextAlign(Paint.Align.CENTER);
        this.accentPaint = paint1;
        // Cancel takes the left half and Ok the right half, each 30 inside left or right and 15
        // from centerX(), leaving a 30 gap, and each is 90 tall, ending 30 above bottom. Mask 96
        // lets ShapedButton default its sixth and seventh arguments. Ok passes 64, so only the
        // seventh defaults and ButtonColor.Brown is kept.
        this.cancelButton = new ShapedButton(left + 30.0f, bottom - 120.0f, centerX() - 15.0f, bottom - 30.0f, GameMode.Cancel.localize(), null, null, 96, null);
        this.okButton = new ShapedButton(centerX() + 15.0f, bottom - 120.0f, right - 30.0f, bottom - 30.0f, GameMode.Ok.localize(), ButtonColor.Brown, null, 64, null);
        this.tutorialItems = new ArrayList();
        // This centerX() value is only temporary, because the last constructor line overwrites
        // startY.
        this.startY = centerX();
        setBackgroundColor(-14539990);
        this.tutorialItems = AchievementType.Tutorial.getRewards();
        // For n reward items this is 146 per item plus 70 between neighbours. For example, n=3
        // gives 438+140=578. The separate branch gives 146 for n=1 and 0 rather than -70 for n=0.
        this.startY = this.tutorialItems.size() > 1 ? (this.tutorialItems.size() * 146.0f) + ((this.tutorialItems.size() - 1) * 70.0f) : this.tutorialItems.size() * 146.0f;
    }

    public final Function0<Unit> getExit() {
        return this.exit;
    }

    @Override
    public void onReset() {
        super.onReset();
        cancelButton.release();
        okButton.release();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // The logo is decoded again on every open, which pairs with the recycle in onRelease. A
        // null decode makes checkNotNullExpressionValue throw NullPointerException.
        Bitmap decodeResource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo_itn, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(decodeResource, "decodeResource(...)");
        this.imageLogo = decodeResource;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // handleTouch receives a redraw callback, the toggle, the no-op and the tap action. A true
        // result means cancel claimed the event, so the screen redraws, the event is consumed and
        // the ok button never sees it.
        if (cancelButton.handleTouch(motionEvent, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ExitConfirmScreen.this.invalidate();
                return Unit.INSTANCE;
            }
        }, ExitCancelToggle.INSTANCE, ExitCancelNoop.INSTANCE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return ExitConfirmScreen.onCancelTapped(ExitConfirmScreen.this);
            }
        })) {
            invalidate();
            return true;
        }
        if (okButton.handleTouch(motionEvent, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ExitConfirmScreen.this.invalidate();
                return Unit.INSTANCE;
            }
        }, ExitOkToggle.INSTANCE, ExitOkNoop.INSTANCE, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return ExitConfirmScreen.onOkTapped(ExitConfirmScreen.this);
            }
        })) {
            invalidate();
            return true;
        }
        // Touches that neither button claims fall through to BaseScreen.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (this.imageLogo == null) {
            // Throws UninitializedPropertyAccessException when onOpen has never assigned the logo.
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
        }
        // Returns early if the bitmap is already recycled, for example when onRelease runs a
        // second time.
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
        // getWidth() / 2 is integer division, so a 301-pixel logo is shifted by 150. The logo's
        // top edge sits 30 below top.
        canvas.drawBitmap(this.imageLogo, centerX() - (this.imageLogo.getWidth() / 2), top + 30.0f, (Paint) null);
        // The baseline is top + 250 + 34 = top + 284, so the text's body starts near the 250 mark.
        canvas.drawText(GameMode.ConfirmGameReviewExit.localize(), centerX(), top + 250.0f + this.titlePaint.getTextSize(), this.titlePaint);
        cancelButton.draw(canvas);
        okButton.draw(canvas);
    }

    private static Unit onCancelTapped(ExitConfirmScreen exitConfirmScreen) {
        // Cancel only closes the dialog; the exit callback is not run.
        exitConfirmScreen.getRoot().dismissTopModal();
        return Unit.INSTANCE;
    }

    private static Unit onOkTapped(ExitConfirmScreen exitConfirmScreen) {
        // Dismissing comes first, so exit runs after dismissTopModal has returned.
        exitConfirmScreen.getRoot().dismissTopModal();
        exitConfirmScreen.getExit().invoke();
        return Unit.INSTANCE;
    }
}

/*
 * Presents a 600 by 600 modal showing a logo, a localized completion title, the elapsed training
 * time, and Exit and Continue buttons. onOpen decodes the logo, onDraw paints it with the text and
 * buttons, and onRelease recycles it, so onOpen must run before any draw. Touches reach the exit
 * button first, then the continue button. Each button's action dismisses the top modal and reports
 * the current game space name and the training time to FirestoreRepository.startTraining. After
 * that, Exit navigates the scene back, while Continue runs the continueTraining callback from the
 * caller.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.ads.FirestoreRepository;
import app.achievement.AchievementType;
import app.aim.GameState;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.bitmap.TextFormatter;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;
import ui.style.ButtonColor;

public final class TrainingCompletionScreen extends BaseScreen {

    public static final Companion companion = new Companion(null);

    private final ShapedButton continueButton;
    private final ShapedButton exitButton;
    /**
     * Set in onOpen. onDraw and onRelease throw UninitializedPropertyAccessException if they run
     * before that.
     */
    private Bitmap imageLogo;
    /**
     * Ends up holding the Tutorial achievement's rewards; only its size is used, to compute
     * contentHeight.
     */
    private ArrayList tutorialSteps;
    private final Paint titlePaint;
    private final Paint detailPaint;
    /**
     * Elapsed milliseconds from the caller, shown through TextFormatter and sent with both
     * buttons' startTraining calls.
     */
    private final long trainingTimeMillis;
    private final Function0 continueTraining;
    private float contentHeight;

    /**
     * Both arguments must be non-null, or the Intrinsics checks throw. The panel reaches 300 out
     * from the ScreenBounds centre: a centre of (540, 960) gives 240..840 across and 660..1260
     * down.
     */
    public TrainingCompletionScreen(GameScene root, long completionTimeMillis, Function0 continueTraining) {
        super(root, new RectF(
            ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0f,
            ScreenBounds.SCREEN_BOUNDS.centerY() - 300.0f,
            ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0f,
            ScreenBounds.SCREEN_BOUNDS.centerY() + 300.0f
        ));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(continueTraining, "continueTraining");

        this.trainingTimeMillis = completionTimeMillis;
        this.continueTraining = continueTraining;

        Paint titlePaint = new Paint(1);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(45.0f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titlePaint.setColor(-7876870);
        titlePaint.setShadowLayer(3.0f, 0.0f, 0.0f, Color.BLACK);
        this.titlePaint = titlePaint;

        Paint detailPaint = new Paint(1);
        detailPaint.setAntiAlias(true);
        detailPaint.setTextSize(34.0f);
        detailPaint.setTextAlign(Paint.Align.CENTER);
        detailPaint.setColor(-657931);
        this.detailPaint = detailPaint;

        // Both buttons share a row from bottom-120 to bottom-30, split by a 30 gap around
        // centerX(). On a panel from x=240 to 840, exit spans 270..525 and continue spans
        // 555..810. Only continue passes a ButtonColor.
        this.exitButton = new ShapedButton(
            left + 30.0f, bottom - 120.0f, centerX() - 15.0f, bottom - 30.0f,
            GameMode.Exit.localize(), null, null, 96, null
        );
        this.continueButton = new ShapedButton(
            centerX() + 15.0f, bottom - 120.0f, right - 30.0f, bottom - 30.0f,
            GameMode.Continue.localize(), ButtonColor.Brown, null, 64, null
        );

        this.tutorialSteps = new ArrayList<>();
        this.contentHeight = centerX();
        setCancelable(false);
        setBackgroundColor(-14539990);

        // The rewards list replaces the empty list made above, and contentHeight is recomputed
        // from it, so the earlier values never outlast construction.
        ArrayList steps = AchievementType.Tutorial.getRewards();
        this.tutorialSteps = steps;
        // Each reward takes 146, with 70 between neighbours: 3 rewards give 438 + 140 = 578. The
        // size test keeps an empty list at 0 instead of -70; one reward gives 146 either way.
        this.contentHeight = steps.size() > 1
            ? steps.size() * 146.0f + (steps.size() - 1) * 70.0f
            : steps.size() * 146.0f;
    }

    /**
     * Lets the local action classes in onTouchEvent read the private training time.
     */
    public static final long getTrainingTime(TrainingCompletionScreen screen) {
        return screen.trainingTimeMillis;
    }

    @Override
    public void onReset() {
        super.onReset();
        exitButton.cancelAnimations();
        continueButton.cancelAnimations();
    }

    @Override
    public void onOpen() {
        // decodeResource returns null when decoding fails, and the Intrinsics check throws rather
        // than store it.
        super.onOpen();
        Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), 2131165681, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(logo, "decodeResource(...)");
        this.imageLogo = logo;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exit sees the event first. If its handleTouch returns true, the screen redraws and
        // returns true, so continue never gets that event. The base class only gets events that
        // neither button handled.
        Intrinsics.checkNotNullParameter(event, "event");
        class DismissFromExit extends Lambda implements Function0 {
            DismissFromExit() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingCompletionScreen.this.invalidate();
            }
        }
        class ExitTraining extends Lambda implements Function0 {
            ExitTraining() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            /**
             * Dismisses the modal and logs the current game space name and this screen's time,
             * with the result dropped by ExitLogResultIgnorer. It then navigates the scene back.
             */
            public final void performAction() {
                TrainingCompletionScreen.this.getRoot().dismissTopModal();
                FirestoreRepository.INSTANCE.startTraining(GameState.INSTANCE.getCurrentGameSpace().name(), TrainingCompletionScreen.getTrainingTime(TrainingCompletionScreen.this), ExitLogResultIgnorer.INSTANCE);
                TrainingCompletionScreen.this.getScene().navigateBack();
            }
        }
        if (exitButton.handleTouch(event, new DismissFromExit(), ExitButtonBoolIgnorer.INSTANCE, ExitButtonNoOp.INSTANCE, new ExitTraining())) {
            invalidate();
            return true;
        }
        class DismissFromContinue extends Lambda implements Function0 {
            DismissFromContinue() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                TrainingCompletionScreen.this.invalidate();
            }
        }
        class ContinueAfterTraining extends Lambda implements Function0 {
            ContinueAfterTraining() {
                super(0);
            }

            @Override
            public Object invoke() {
                performAction();
                return Unit.INSTANCE;
            }

            /**
             * Same dismissal and logging as the exit action, using ContinueLogResultIgnorer, but
             * then runs the caller's continueTraining instead of navigating back.
             */
            public final void performAction() {
                TrainingCompletionScreen.this.getRoot().dismissTopModal();
                FirestoreRepository.INSTANCE.startTraining(GameState.INSTANCE.getCurrentGameSpace().name(), TrainingCompletionScreen.getTrainingTime(TrainingCompletionScreen.this), ContinueLogResultIgnorer.INSTANCE);
                TrainingCompletionScreen.this.getContinueTraining().invoke();
            }
        }
        if (continueButton.handleTouch(event, new DismissFromContinue(), ContinueButtonBoolIgnorer.INSTANCE, ContinueButtonNoOp.INSTANCE, new ContinueAfterTraining())) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRelease() {
        // The isRecycled check lets a second onRelease pass without recycling twice.
        super.onRelease();
        Bitmap bitmap = this.imageLogo;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        if (!bitmap.isRecycled()) {
            Bitmap bitmap2 = this.imageLogo;
            if (bitmap2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
                bitmap2 = null;
            }
            bitmap2.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Base drawing comes first, so everything here lands on top. The logo is centred with
        // integer halving: a 201-wide logo gives 100, so its left edge is centerX()-100, with its
        // top 30 below the panel top.
        super.onDraw(canvas);
        Bitmap bitmap = this.imageLogo;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap = null;
        }
        Bitmap bitmap2 = this.imageLogo;
        if (bitmap2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            bitmap2 = null;
        }
        canvas.drawBitmap(bitmap, centerX() - bitmap2.getWidth() / 2, top + 30.0f, (Paint) null);
        StringBuilder title = new StringBuilder().append(GameMode.TrainingCompletion.localize()).append('!');
        // The title's baseline is top+250 plus the 45 text size, which is top+295. The time line
        // below uses top+340 plus 34, which is top+374.
        canvas.drawText(title.toString(), centerX(), (top + 250.0f) + titlePaint.getTextSize(), titlePaint);
        canvas.drawText(GameMode.TrainingTime.localize() + ": " + TextFormatter.shared.formatDuration(trainingTimeMillis), centerX(), ((top + 250.0f) + 90.0f) + detailPaint.getTextSize(), detailPaint);
        exitButton.drawContent(canvas);
        continueButton.drawContent(canvas);
    }

    public final Function0 getContinueTraining() {
        return this.continueTraining;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() { }
    }
}

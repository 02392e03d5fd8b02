/*
 * Modal dialog that asks the player to confirm leaving training, showing a logo, a prompt, an
 * optional countdown and Cancel and OK buttons. The constructor places a 600 by 600 box around the
 * screen centre, builds the paints and buttons, and starts a one-second timer. It then seeds
 * remainingSeconds from the shared training cool-down through syncTrainingCoolDown. onOpen loads
 * the logo bitmap that onDraw paints and onRelease recycles, so it must run before either of them.
 * Touches go to Cancel first and then to OK; Cancel only dismisses the modal, while OK dismisses
 * it, calls FirestoreRepository.startTraining and then invokes onExit.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.concurrent.TimersKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.achievement.AchievementType;
import app.ads.FirestoreRepository;
import app.aim.GameState;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.bitmap.TextFormatter;
import ui.style.ButtonColor;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import ui.button.BaseScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.repository.firebase.model.StateGame;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class TrainingEndModal extends BaseScreen {

    public static final Companion companion = new Companion(null);

    private Bitmap imageLogo;
    private final ShapedButton cancelButton;
    private final ShapedButton okButton;
    private final Paint titlePaint;
    private final Paint timerPaint;
    /**
     * Passed to startTraining when OK completes; the anonymous callback reads it through the
     * static getGameId.
     */
    private final long gameId;
    private final Function0 onExit;
    private final Timer timer;
    /**
     * Replaced in the constructor by the tutorial achievement's rewards; only its size is read, to
     * compute contentWidth.
     */
    private ArrayList steps;
    private float contentWidth;
    /**
     * Whole seconds left on the training cool-down; zero hides the countdown line. The timer task
     * only decrements while the value is positive, and the seed is never negative, so it stays at
     * zero or above.
     */
    private long remainingSeconds;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }


    public final Function0 getOnExit() {
        return this.onExit;
    }

    public TrainingEndModal(GameScene root, long gameId, Function0 exit) {
        // A 600 by 600 square centred on SCREEN_BOUNDS; the left, top, right and bottom values
        // used below come from this rectangle.
        super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() + 300.0f));
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(exit, "exit");
        this.gameId = gameId;
        this.onExit = exit;
        Paint titlePaint = new Paint(1);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(34.0f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(-657931);
        this.titlePaint = titlePaint;
        Paint timerPaint = new Paint(1);
        timerPaint.setStyle(Paint.Style.FILL);
        timerPaint.setColor(-7876870);
        timerPaint.setTextSize(34.0f);
        timerPaint.setTextAlign(Paint.Align.CENTER);
        this.timerPaint = timerPaint;
        // Both buttons are 90 tall and sit 30 above the bottom edge. They split the width with 30
        // margins at the outer edges and a 30 gap around centerX.
        this.cancelButton = new ShapedButton(this.left + 30.0f, this.bottom - 120.0f, centerX() - 15.0f, this.bottom - 30.0f, GameMode.Cancel.localize(), null, null, 96, null);
        this.okButton = new ShapedButton(centerX() + 15.0f, this.bottom - 120.0f, this.right - 30.0f, this.bottom - 30.0f, GameMode.Ok.localize(), ButtonColor.Brown, null, 64, null);
        this.steps = new ArrayList();
        this.contentWidth = centerX();
        // Unnamed, non-daemon Timer; the task first runs after one second and then repeats every
        // second until onReset cancels it.
        Timer timer = TimersKt.timer(null, false);
        // Counts the cool-down down once per second and redraws the modal
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (TrainingEndModal.getRemainingSeconds(TrainingEndModal.this) > 0) {
                    TrainingEndModal.setRemainingSeconds(TrainingEndModal.this, TrainingEndModal.getRemainingSeconds(TrainingEndModal.this) - 1);
                    TrainingEndModal.this.invalidate();
                }
            }
        }, 1000L, 1000L);
        this.timer = timer;
        setBackgroundColor(-14539990);
        this.steps = AchievementType.Tutorial.getRewards();
        // Each reward takes a 146-wide cell with a 70 gap between cells. Three rewards give 3*146
        // + 2*70 = 578, one gives 146, and none gives 0.
        this.contentWidth = ((float) this.steps.size()) > 1.0f ? ((((float) this.steps.size()) * 146.0f) + (((float) this.steps.size() - 1) * 70.0f)) : ((float) this.steps.size() * 146.0f);
        syncTrainingCoolDown();
    }

    /**
     * Turns the time since GameState's start time into whole seconds left. With a 60000 ms
     * cool-down and 15500 ms elapsed, (60000 - 15500) / 1000 = 44, because integer division
     * truncates. With no start time, or once the cool-down has passed, remainingSeconds keeps its
     * current value.
     */
    private final void syncTrainingCoolDown() {
        Date startTime = GameState.INSTANCE.getStartTime();
        if (startTime != null) {
            Date starTime = GameState.INSTANCE.getStartTime();
            Long time = starTime != null ? Long.valueOf(starTime.getTime()) : null;
            Intrinsics.checkNotNull(time);
            long startTime2 = time.longValue();
            long elapsedTime = new Date().getTime() - startTime2;
            if (elapsedTime < StateGame.INSTANCE.getTrainingCoolDown()) {
                GlobalSettings.INSTANCE.logInfo("TrainingEndModal.syncTrainingCoolDown.elapsedTime: " + elapsedTime);
                this.remainingSeconds = (StateGame.INSTANCE.getTrainingCoolDown() - elapsedTime) / 1000;
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Stops the countdown; a cancelled java.util.Timer cannot schedule again, so the countdown
        // stays stopped for this instance.
        this.timer.cancel();
        this.cancelButton.cancelAnimations();
        this.okButton.cancelAnimations();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        // The bitmap belongs to this modal from here on and is recycled in onRelease; onDraw
        // dereferences it, so nothing may draw before this runs.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131165681, BitmapUtils.INSTANCE.getArgbOptions());
        Intrinsics.checkNotNullExpressionValue(bitmap, "decodeResource(...)");
        this.imageLogo = bitmap;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Checking first keeps a repeated release from recycling the same bitmap twice.
        if (!this.imageLogo.isRecycled()) {
            this.imageLogo.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // The logo is centred horizontally, 30 below the top edge; its width is halved with
        // integer division before the subtraction.
        canvas.drawBitmap(this.imageLogo, centerX() - this.imageLogo.getWidth() / 2, this.top + 30.0f, null);
        float yStart = this.top + 250.0f;
        // Each text baseline sits one text size below its row start: the title at top + 284 and
        // the countdown at top + 354.
        canvas.drawText(GameMode.ConfirmTrainingExit.localize(), centerX(), this.titlePaint.getTextSize() + yStart, this.titlePaint);
        float f = yStart + 70.0f;
        // The countdown line is drawn only while seconds remain, as the NextIn label, a space, and
        // TextFormatter's formatting of a value such as 44.
        if (this.remainingSeconds > 0) {
            canvas.drawText(GameMode.NextIn.localize() + " " + TextFormatter.shared.formatDuration(this.remainingSeconds), centerX(), this.timerPaint.getTextSize() + f, this.timerPaint);
        }
        this.cancelButton.drawContent(canvas);
        this.okButton.drawContent(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Cancel gets the event first. Its first callback redraws, its last dismisses the top
        // modal, and the no-op singletons fill the two slots between them.
        boolean handled = this.cancelButton.handleTouch(event, new Function0() {

            @Override
            public Object invoke() {
                TrainingEndModal.this.invalidate();
                return Unit.INSTANCE;
            }
        }, BooleanNoOp.INSTANCE, UnitNoOp.INSTANCE, new Function0() {

            @Override
            public Object invoke() {
                TrainingEndModal.this.getRoot().dismissTopModal();
                return Unit.INSTANCE;
            }
        });
        if (handled) {
            invalidate();
            return true;
        } else {
            // Reached only when Cancel did not handle the event.
            boolean handled2 = this.okButton.handleTouch(event, new Function0() {

                @Override
                public Object invoke() {
                    TrainingEndModal.this.invalidate();
                    return Unit.INSTANCE;
                }
            }, BooleanNoOpSecond.INSTANCE, UnitNoOpSecond.INSTANCE, new Function0() {

                @Override
                public Object invoke() {
                    // Dismisses the modal, then starts training for the current game space and
                    // this gameId with a callback that ignores its Boolean, and finally calls
                    // onExit.
                    TrainingEndModal.this.getRoot().dismissTopModal();
                    FirestoreRepository.INSTANCE.startTraining(GameState.INSTANCE.getCurrentGameSpace().name(), TrainingEndModal.getGameId(TrainingEndModal.this), BooleanNoOpThird.INSTANCE);
                    TrainingEndModal.this.getOnExit().invoke();
                    return Unit.INSTANCE;
                }
            });
            if (handled2) {
                invalidate();
                return true;
            } else {
                // Neither button handled the event, so the base screen handles it.
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * These static accessors let the anonymous timer task and touch callbacks read and change the
     * private fields.
     */
    public static final long getGameId(TrainingEndModal modal) {
        return modal.gameId;
    }

    public static final long getRemainingSeconds(TrainingEndModal modal) {
        return modal.remainingSeconds;
    }

    public static final void setRemainingSeconds(TrainingEndModal modal, long value) {
        modal.remainingSeconds = value;
    }
}
